/*
 * Exposes the views of the notification card layout. inflate builds the view tree and passes its
 * root to bind, which looks up six descendants by ID in order. The first missing ID stops the
 * lookups and is named in a NullPointerException. On success, the rootView and
 * notificationCardView fields both point to the root MaterialCardView.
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
import net.obvolio.familyquest.view.customview.FontFitTextView;

public final class NotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView appLogoImageView;

  /**
   * The same object getRoot returns, held under a second name.
   */
  @NonNull
  public final MaterialCardView notificationCardView;

  @NonNull
  public final TextView notificationDateTextView;

  @NonNull
  public final ImageView notificationImageView;

  @NonNull
  public final RelativeLayout notificationParentView;

  /**
   * The view with this ID must be a FontFitTextView or a subclass, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final FontFitTextView notificationSubtitleView;

  @NonNull
  public final TextView notificationTitleView;

  private NotificationLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView appLogoImageView, @NonNull MaterialCardView notificationCardView,
      @NonNull TextView notificationDateTextView, @NonNull ImageView notificationImageView,
      @NonNull RelativeLayout notificationParentView,
      @NonNull FontFitTextView notificationSubtitleView,
      @NonNull TextView notificationTitleView) {
    this.rootView = rootView;
    this.appLogoImageView = appLogoImageView;
    this.notificationCardView = notificationCardView;
    this.notificationDateTextView = notificationDateTextView;
    this.notificationImageView = notificationImageView;
    this.notificationParentView = notificationParentView;
    this.notificationSubtitleView = notificationSubtitleView;
    this.notificationTitleView = notificationTitleView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the root's layout attributes are not resolved against a
    // parent, and the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; parent only resolves layout attributes, and the
    // addView below does any attaching.
    View root = inflater.inflate(R.layout.notification_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be named in the exception.
    int id;
    // A break skips the constructor with id holding the failed ID; the block ends in a return, so
    // the throw runs only on a miss.
    missingId: {
      id = R.id.appLogoImageView;
      ImageView appLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (appLogoImageView == null) {
        break missingId;
      }

      // The card is the root itself, which findChildViewById never returns because it searches
      // only below rootView, so it is cast instead; a root that is not a MaterialCardView throws
      // ClassCastException here, before the remaining five lookups.
      MaterialCardView notificationCardView = (MaterialCardView) rootView;

      id = R.id.notificationDateTextView;
      TextView notificationDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationDateTextView == null) {
        break missingId;
      }

      id = R.id.notificationImageView;
      ImageView notificationImageView = ViewBindings.findChildViewById(rootView, id);
      if (notificationImageView == null) {
        break missingId;
      }

      id = R.id.notificationParentView;
      RelativeLayout notificationParentView = ViewBindings.findChildViewById(rootView, id);
      if (notificationParentView == null) {
        break missingId;
      }

      id = R.id.notificationSubtitleView;
      FontFitTextView notificationSubtitleView = ViewBindings.findChildViewById(rootView, id);
      if (notificationSubtitleView == null) {
        break missingId;
      }

      id = R.id.notificationTitleView;
      TextView notificationTitleView = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitleView == null) {
        break missingId;
      }

      // Casts the same root again, so rootView and notificationCardView end up as one object.
      return new NotificationLayoutBinding((MaterialCardView) rootView, appLogoImageView,
          notificationCardView, notificationDateTextView, notificationImageView,
          notificationParentView, notificationSubtitleView, notificationTitleView);
    }
    // The name takes the form package:type/entry, for example
    // net.obvolio.familyquest:id/appLogoImageView when that lookup fails first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
