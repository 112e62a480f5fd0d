/*
 * Binds the recommended settings layout, holding its back button, toolbar, title, list and
 * empty-list text as typed fields. Both inflate methods end in bind, which looks up the five
 * children in order. It returns a new instance when all of them exist and otherwise throws with
 * the resource name of the first absent one.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

/**
 * Fields are final and set once by the private constructor, which bind calls only after every
 * lookup has succeeded.
 */
public final class FragmentRecommendedSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView emptyRecommendedSettingsTextView;

  @NonNull
  public final RecyclerView recommendedSettingsRecyclerView;

  /**
   * Typed as the AndroidX Toolbar, so the view under this id must be of that class; otherwise the
   * typed assignment from findChildViewById in bind fails with a ClassCastException.
   */
  @NonNull
  public final Toolbar recommendedSettingsToolbar;

  @NonNull
  public final TextView screenTitleTextView;

  private FragmentRecommendedSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView emptyRecommendedSettingsTextView,
      @NonNull RecyclerView recommendedSettingsRecyclerView,
      @NonNull Toolbar recommendedSettingsToolbar, @NonNull TextView screenTitleTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyRecommendedSettingsTextView = emptyRecommendedSettingsTextView;
    this.recommendedSettingsRecyclerView = recommendedSettingsRecyclerView;
    this.recommendedSettingsToolbar = recommendedSettingsToolbar;
    this.screenTitleTextView = screenTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendedSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root has no parent view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecommendedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed to false here. Attachment, if requested, is done by addView below,
    // so that inflate returns the layout root for bind.
    View root = inflater.inflate(R.layout.fragment_recommended_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendedSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order. For example, if both the toolbar and the title are absent,
    // id holds R.id.recommendedSettingsToolbar at the break and only that name is reported.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyRecommendedSettingsTextView;
      TextView emptyRecommendedSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyRecommendedSettingsTextView == null) {
        break missingId;
      }

      id = R.id.recommendedSettingsRecyclerView;
      RecyclerView recommendedSettingsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSettingsRecyclerView == null) {
        break missingId;
      }

      id = R.id.recommendedSettingsToolbar;
      Toolbar recommendedSettingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSettingsToolbar == null) {
        break missingId;
      }

      id = R.id.screenTitleTextView;
      TextView screenTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (screenTitleTextView == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views. The cast to RelativeLayout
      // assumes the layout's top element has that type.
      return new FragmentRecommendedSettingsBinding((RelativeLayout) rootView, backButton,
          emptyRecommendedSettingsTextView, recommendedSettingsRecyclerView,
          recommendedSettingsToolbar, screenTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName supplies the full package:type/entry name for the message, and throws
    // Resources.NotFoundException itself if the id is unknown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
