/*
 * Ties the views of the feature_explanation_item resource, whose root is a MaterialCardView, to
 * four typed fields. Inflating hands the new root to bind. bind looks up each child by id and
 * throws a NullPointerException naming the first one missing, so a returned instance always holds
 * all four views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familyquest.R;

public final class FeatureExplanationItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView featureExplanationTextView;

  @NonNull
  public final ImageView featureImageView;

  @NonNull
  public final TextView featureNameTextView;

  @NonNull
  public final RelativeLayout featureParentView;

  private FeatureExplanationItemBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView featureExplanationTextView, @NonNull ImageView featureImageView,
      @NonNull TextView featureNameTextView, @NonNull RelativeLayout featureParentView) {
    this.rootView = rootView;
    this.featureExplanationTextView = featureExplanationTextView;
    this.featureImageView = featureImageView;
    this.featureNameTextView = featureNameTextView;
    this.featureParentView = featureParentView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureExplanationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureExplanationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. Attaching separately keeps the returned view as
    // the card root rather than the parent, and a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.feature_explanation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureExplanationItemBinding bind(@NonNull View rootView) {
    int id;
    // The id is reassigned before each lookup, so after a break it names the failing view. If
    // featureImageView is absent, the message names it, and featureNameTextView and
    // featureParentView are never searched.
    missingId: {
      id = R.id.featureExplanationTextView;
      // findChildViewById searches beneath rootView, not the root itself. The assignment casts the
      // result, so a matching view of another class throws ClassCastException.
      TextView featureExplanationTextView = ViewBindings.findChildViewById(rootView, id);
      if (featureExplanationTextView == null) {
        break missingId;
      }

      id = R.id.featureImageView;
      ImageView featureImageView = ViewBindings.findChildViewById(rootView, id);
      if (featureImageView == null) {
        break missingId;
      }

      id = R.id.featureNameTextView;
      TextView featureNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (featureNameTextView == null) {
        break missingId;
      }

      id = R.id.featureParentView;
      RelativeLayout featureParentView = ViewBindings.findChildViewById(rootView, id);
      if (featureParentView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast requires the inflated root to be a
      // MaterialCardView.
      return new FeatureExplanationItemBinding((MaterialCardView) rootView,
          featureExplanationTextView, featureImageView, featureNameTextView, featureParentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
