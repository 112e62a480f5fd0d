/*
 * Wraps the list_item_group_location_me layout, whose eleven required child views include a Google
 * Maps MapView inside a CardView. inflate builds the tree from the layout resource and passes the
 * root to bind. bind resolves each view by id in a fixed order and either returns an instance
 * whose public final fields all hold views or throws, naming the first id it could not find. bind
 * can also be called alone on a view that was inflated elsewhere.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import net.obvolio.familyquest.R;

public final class ListItemGroupLocationMeBinding implements ViewBinding {
  /**
   * The view given to bind, narrowed to RelativeLayout. getRoot hands out this view, and the
   * eleven fields below are all descendants of it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout chatTimeLayout;

  @NonNull
  public final LinearLayout groupChatMessageContainer;

  @NonNull
  public final ImageView groupChatReadReceiptImageView;

  @NonNull
  public final CardView mapContainerView;

  @NonNull
  public final View messageCutBgView;

  @NonNull
  public final RelativeLayout myCardGroupChatMessage;

  /**
   * Only located and stored here. A MapView needs its host's lifecycle calls forwarded to it, and
   * this class makes none of those calls, so the code that holds the binding has to make them.
   */
  @NonNull
  public final MapView myMapView;

  @NonNull
  public final CardView myUserLocationGroupChatDateParentView;

  @NonNull
  public final TextView textGroupChatDate;

  @NonNull
  public final TextView textGroupChatTime;

  @NonNull
  public final View viewGroupChatPadding;

  /**
   * Private, so every instance comes from bind, after each of the eleven lookups has returned a
   * non-null view.
   */
  private ListItemGroupLocationMeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout chatTimeLayout, @NonNull LinearLayout groupChatMessageContainer,
      @NonNull ImageView groupChatReadReceiptImageView, @NonNull CardView mapContainerView,
      @NonNull View messageCutBgView, @NonNull RelativeLayout myCardGroupChatMessage,
      @NonNull MapView myMapView, @NonNull CardView myUserLocationGroupChatDateParentView,
      @NonNull TextView textGroupChatDate, @NonNull TextView textGroupChatTime,
      @NonNull View viewGroupChatPadding) {
    this.rootView = rootView;
    this.chatTimeLayout = chatTimeLayout;
    this.groupChatMessageContainer = groupChatMessageContainer;
    this.groupChatReadReceiptImageView = groupChatReadReceiptImageView;
    this.mapContainerView = mapContainerView;
    this.messageCutBgView = messageCutBgView;
    this.myCardGroupChatMessage = myCardGroupChatMessage;
    this.myMapView = myMapView;
    this.myUserLocationGroupChatDateParentView = myUserLocationGroupChatDateParentView;
    this.textGroupChatDate = textGroupChatDate;
    this.textGroupChatTime = textGroupChatTime;
    this.viewGroupChatPadding = viewGroupChatPadding;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGroupLocationMeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes yield no LayoutParams until the view is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupLocationMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. attachToRoot stays false, and adding the view is
    // left to the explicit check below.
    View root = inflater.inflate(R.layout.list_item_group_location_me, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is attached before bind runs, so a bind failure leaves the root already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ListItemGroupLocationMeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The constants follow the layout's spelling, camel case for most and snake case for
      // text_group_chat_time. R.id.groupChatMessageContainer here is a different id from
      // R.id.group_chat_message_container, which the chat layouts use.
      id = R.id.chatTimeLayout;
      // findChildViewById looks only beneath rootView and returns null for an absent id. Assigning
      // the result to a LinearLayout casts it, so a view of a different class throws
      // ClassCastException instead.
      LinearLayout chatTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatTimeLayout == null) {
        break missingId;
      }

      id = R.id.groupChatMessageContainer;
      LinearLayout groupChatMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupChatMessageContainer == null) {
        break missingId;
      }

      id = R.id.groupChatReadReceiptImageView;
      ImageView groupChatReadReceiptImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupChatReadReceiptImageView == null) {
        break missingId;
      }

      id = R.id.mapContainerView;
      CardView mapContainerView = ViewBindings.findChildViewById(rootView, id);
      if (mapContainerView == null) {
        break missingId;
      }

      id = R.id.messageCutBgView;
      View messageCutBgView = ViewBindings.findChildViewById(rootView, id);
      if (messageCutBgView == null) {
        break missingId;
      }

      id = R.id.myCardGroupChatMessage;
      RelativeLayout myCardGroupChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (myCardGroupChatMessage == null) {
        break missingId;
      }

      id = R.id.myMapView;
      // The lookup result is cast to MapView, so the layout must hold this exact type (or a
      // subclass) under myMapView.
      MapView myMapView = ViewBindings.findChildViewById(rootView, id);
      if (myMapView == null) {
        break missingId;
      }

      id = R.id.myUserLocationGroupChatDateParentView;
      CardView myUserLocationGroupChatDateParentView = ViewBindings.findChildViewById(rootView, id);
      if (myUserLocationGroupChatDateParentView == null) {
        break missingId;
      }

      id = R.id.textGroupChatDate;
      TextView textGroupChatDate = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatDate == null) {
        break missingId;
      }

      id = R.id.text_group_chat_time;
      TextView textGroupChatTime = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatTime == null) {
        break missingId;
      }

      id = R.id.viewGroupChatPadding;
      View viewGroupChatPadding = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupChatPadding == null) {
        break missingId;
      }

      // rootView must really be a RelativeLayout. Any other root that happens to contain all
      // eleven ids fails with ClassCastException at this cast.
      return new ListItemGroupLocationMeBinding((RelativeLayout) rootView, chatTimeLayout,
          groupChatMessageContainer, groupChatReadReceiptImageView, mapContainerView,
          messageCutBgView, myCardGroupChatMessage, myMapView, myUserLocationGroupChatDateParentView,
          textGroupChatDate, textGroupChatTime, viewGroupChatPadding);
    }
    // Example: with myMapView missing, the first six lookups succeed, the seventh returns null, id
    // still holds R.id.myMapView, and the message ends with the full resource name, of the form
    // package:id/myMapView.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first missing view, so one exception names one id even if later views
    // are absent too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
