/*
 * Holds typed references to the views of the quests screen layout, so callers can reach each
 * widget without doing their own lookups. A caller either inflates the layout through one of the
 * two inflate methods, both of which end in bind, or hands an already inflated root straight to
 * bind. bind looks up every required child by id in a fixed order. It stops at the first one that
 * is absent and throws; otherwise it builds the instance through the private constructor. The
 * nested option bar is exposed as its own binding object rather than a plain view, so its inner
 * widgets are reached through twoOptionBarIncluder.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.RoundedShadowedButton;
import net.obvolio.familyquest.view.customview.SubscriptionButton;

/**
 * Instances exist only after bind has found every required view, so each public field is non-null
 * for the life of the object. The fields are final and never reassigned.
 */
public final class FragmentQuestsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the root it receives to RelativeLayout
   * before storing it here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout actionParParentView;

  @NonNull
  public final TextView addQuestHintTextView;

  @NonNull
  public final RoundedShadowedButton addQuestImageView;

  @NonNull
  public final ImageView addQuestLockImageView;

  @NonNull
  public final ImageView bgImageView;

  @NonNull
  public final RecyclerView doneRecyclerView;

  @NonNull
  public final RoundedShadowedButton editPointImageView;

  @NonNull
  public final RelativeLayout editPointParentView;

  @NonNull
  public final RelativeLayout emptyScreenView;

  @NonNull
  public final View gradientView;

  @NonNull
  public final CardView offLineView;

  @NonNull
  public final RecyclerView ongoingRecyclerView;

  @NonNull
  public final RelativeLayout pointsParentView;

  @NonNull
  public final LinearLayout rewordPointsParentView;

  @NonNull
  public final TextView rewordPointsTextView;

  @NonNull
  public final ImageView roundedButtonImageView;

  @NonNull
  public final SubscriptionButton subscribeButton;

  @NonNull
  public final RelativeLayout subscribeParentView;

  @NonNull
  public final NestedScrollView tasksParentView;

  @NonNull
  public final TextView titleTextView;

  /**
   * This is a nested binding rather than a view. bind wraps the included layout's root with
   * TwoOptionChooserBinding.bind, so the option bar's child widgets are reached as fields of that
   * object.
   */
  @NonNull
  public final TwoOptionChooserBinding twoOptionBarIncluder;

  @NonNull
  public final CardView twoOptionsBarCardView;

  @NonNull
  public final TextView wannaSubscribeTextView;

  /**
   * Private, so bind is the only way to build an instance. It stores each argument as given and
   * checks nothing itself, relying on bind to have rejected every missing view first.
   */
  private FragmentQuestsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout actionParParentView, @NonNull TextView addQuestHintTextView,
      @NonNull RoundedShadowedButton addQuestImageView, @NonNull ImageView addQuestLockImageView,
      @NonNull ImageView bgImageView, @NonNull RecyclerView doneRecyclerView,
      @NonNull RoundedShadowedButton editPointImageView,
      @NonNull RelativeLayout editPointParentView, @NonNull RelativeLayout emptyScreenView,
      @NonNull View gradientView, @NonNull CardView offLineView,
      @NonNull RecyclerView ongoingRecyclerView, @NonNull RelativeLayout pointsParentView,
      @NonNull LinearLayout rewordPointsParentView, @NonNull TextView rewordPointsTextView,
      @NonNull ImageView roundedButtonImageView, @NonNull SubscriptionButton subscribeButton,
      @NonNull RelativeLayout subscribeParentView, @NonNull NestedScrollView tasksParentView,
      @NonNull TextView titleTextView, @NonNull TwoOptionChooserBinding twoOptionBarIncluder,
      @NonNull CardView twoOptionsBarCardView, @NonNull TextView wannaSubscribeTextView) {
    this.rootView = rootView;
    this.actionParParentView = actionParParentView;
    this.addQuestHintTextView = addQuestHintTextView;
    this.addQuestImageView = addQuestImageView;
    this.addQuestLockImageView = addQuestLockImageView;
    this.bgImageView = bgImageView;
    this.doneRecyclerView = doneRecyclerView;
    this.editPointImageView = editPointImageView;
    this.editPointParentView = editPointParentView;
    this.emptyScreenView = emptyScreenView;
    this.gradientView = gradientView;
    this.offLineView = offLineView;
    this.ongoingRecyclerView = ongoingRecyclerView;
    this.pointsParentView = pointsParentView;
    this.rewordPointsParentView = rewordPointsParentView;
    this.rewordPointsTextView = rewordPointsTextView;
    this.roundedButtonImageView = roundedButtonImageView;
    this.subscribeButton = subscribeButton;
    this.subscribeParentView = subscribeParentView;
    this.tasksParentView = tasksParentView;
    this.titleTextView = titleTextView;
    this.twoOptionBarIncluder = twoOptionBarIncluder;
    this.twoOptionsBarCardView = twoOptionsBarCardView;
    this.wannaSubscribeTextView = wannaSubscribeTextView;
  }

  /**
   * Returns the same root object that was passed to bind or produced by inflate. The narrowed
   * RelativeLayout return type is a covariant override of ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater has no container to derive the root's layout parameters
    // from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but always with attachToParent false. This lets the parent's layout
    // parameters be applied to the root while attaching stays under this method's control. It also
    // makes inflate return the layout root itself rather than the parent, which is the view bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_quests, parent, false);
    // If attachToParent is true while parent is null, the addView call throws a
    // NullPointerException, so callers asking for attachment must supply a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestsBinding bind(@NonNull View rootView) {
    // Holds the id of the view currently being looked up. It is assigned before each lookup, so
    // after a break it names exactly the view that was missing.
    int id;
    // The labeled block gives every failed lookup one exit. A break skips the return at the end
    // and falls through to the exception below, while a full pass returns from inside the block.
    missingId: {
      id = R.id.actionParParentView;
      // findChildViewById searches the views under rootView and returns null when nothing matches.
      // Because the lookups run in a fixed order, a layout missing several views reports only the
      // first of them. For example, if this view is absent, id still holds
      // R.id.actionParParentView when the break lands below.
      RelativeLayout actionParParentView = ViewBindings.findChildViewById(rootView, id);
      if (actionParParentView == null) {
        break missingId;
      }

      id = R.id.addQuestHintTextView;
      TextView addQuestHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (addQuestHintTextView == null) {
        break missingId;
      }

      id = R.id.addQuestImageView;
      RoundedShadowedButton addQuestImageView = ViewBindings.findChildViewById(rootView, id);
      if (addQuestImageView == null) {
        break missingId;
      }

      id = R.id.addQuestLockImageView;
      ImageView addQuestLockImageView = ViewBindings.findChildViewById(rootView, id);
      if (addQuestLockImageView == null) {
        break missingId;
      }

      id = R.id.bgImageView;
      ImageView bgImageView = ViewBindings.findChildViewById(rootView, id);
      if (bgImageView == null) {
        break missingId;
      }

      id = R.id.doneRecyclerView;
      RecyclerView doneRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (doneRecyclerView == null) {
        break missingId;
      }

      id = R.id.editPointImageView;
      RoundedShadowedButton editPointImageView = ViewBindings.findChildViewById(rootView, id);
      if (editPointImageView == null) {
        break missingId;
      }

      id = R.id.editPointParentView;
      RelativeLayout editPointParentView = ViewBindings.findChildViewById(rootView, id);
      if (editPointParentView == null) {
        break missingId;
      }

      id = R.id.emptyScreenView;
      RelativeLayout emptyScreenView = ViewBindings.findChildViewById(rootView, id);
      if (emptyScreenView == null) {
        break missingId;
      }

      id = R.id.gradientView;
      View gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.offLineView;
      CardView offLineView = ViewBindings.findChildViewById(rootView, id);
      if (offLineView == null) {
        break missingId;
      }

      id = R.id.ongoingRecyclerView;
      RecyclerView ongoingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ongoingRecyclerView == null) {
        break missingId;
      }

      id = R.id.pointsParentView;
      RelativeLayout pointsParentView = ViewBindings.findChildViewById(rootView, id);
      if (pointsParentView == null) {
        break missingId;
      }

      id = R.id.rewordPointsParentView;
      LinearLayout rewordPointsParentView = ViewBindings.findChildViewById(rootView, id);
      if (rewordPointsParentView == null) {
        break missingId;
      }

      id = R.id.rewordPointsTextView;
      TextView rewordPointsTextView = ViewBindings.findChildViewById(rootView, id);
      if (rewordPointsTextView == null) {
        break missingId;
      }

      id = R.id.roundedButtonImageView;
      ImageView roundedButtonImageView = ViewBindings.findChildViewById(rootView, id);
      if (roundedButtonImageView == null) {
        break missingId;
      }

      id = R.id.subscribeButton;
      SubscriptionButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.subscribeParentView;
      RelativeLayout subscribeParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscribeParentView == null) {
        break missingId;
      }

      id = R.id.tasksParentView;
      NestedScrollView tasksParentView = ViewBindings.findChildViewById(rootView, id);
      if (tasksParentView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.twoOptionBarIncluder;
      // The included layout's root is fetched as a plain View and then handed to
      // TwoOptionChooserBinding.bind, which builds the nested binding from it. That call happens
      // only after the null check, so it never receives null from here.
      View twoOptionBarIncluder = ViewBindings.findChildViewById(rootView, id);
      if (twoOptionBarIncluder == null) {
        break missingId;
      }
      TwoOptionChooserBinding binding_twoOptionBarIncluder = TwoOptionChooserBinding.bind(twoOptionBarIncluder);

      id = R.id.twoOptionsBarCardView;
      CardView twoOptionsBarCardView = ViewBindings.findChildViewById(rootView, id);
      if (twoOptionsBarCardView == null) {
        break missingId;
      }

      id = R.id.wannaSubscribeTextView;
      TextView wannaSubscribeTextView = ViewBindings.findChildViewById(rootView, id);
      if (wannaSubscribeTextView == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded. The cast assumes the layout's top
      // element is a RelativeLayout; a root of another type fails here with a ClassCastException
      // instead of the missing-view exception.
      return new FragmentQuestsBinding((RelativeLayout) rootView, actionParParentView,
          addQuestHintTextView, addQuestImageView, addQuestLockImageView, bgImageView,
          doneRecyclerView, editPointImageView, editPointParentView, emptyScreenView, gradientView,
          offLineView, ongoingRecyclerView, pointsParentView, rewordPointsParentView,
          rewordPointsTextView, roundedButtonImageView, subscribeButton, subscribeParentView,
          tasksParentView, titleTextView, binding_twoOptionBarIncluder, twoOptionsBarCardView,
          wannaSubscribeTextView);
    }
    // Turns the numeric id into its resource name so the message says which view is missing, for
    // example "net.obvolio.familyquest:id/titleTextView".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so the message always names a view bind could not find.
    // getResourceName itself throws Resources.NotFoundException if the id is unknown to the
    // resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
