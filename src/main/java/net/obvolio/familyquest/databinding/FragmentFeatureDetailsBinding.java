/*
 * Gives typed access to the fragment_feature_details layout, whose RelativeLayout root holds a
 * close image and a FeatureDetailsView. inflate builds the tree and passes its root to bind, which
 * finds both views by id. If either is absent, bind throws a NullPointerException naming the first
 * missing id.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.FeatureDetailsView;

public final class FragmentFeatureDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView closeImageView;

  @NonNull
  public final FeatureDetailsView featureDetailsView;

  private FragmentFeatureDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView closeImageView, @NonNull FeatureDetailsView featureDetailsView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.featureDetailsView = featureDetailsView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeatureDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeatureDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; attaching is done separately, so bind always
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_feature_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeatureDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.closeImageView;
      AppCompatImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.featureDetailsView;
      FeatureDetailsView featureDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (featureDetailsView == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a root that is not a RelativeLayout fails with
      // ClassCastException only once both children were found.
      return new FragmentFeatureDetailsBinding((RelativeLayout) rootView, closeImageView,
          featureDetailsView);
    }
    // Because id was set before each lookup, it still holds the id of the view that was not found,
    // so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
