/*
 * Binds the views of the app settings fragment layout to typed fields, giving callers direct
 * references to the language, map type and distance unit rows, their separators, the toolbar and
 * the scroll container. The inflate overloads inflate R.layout.fragment_app_settings and pass the
 * result to bind, and bind can also be called directly on an existing root. bind resolves each id
 * in order and throws, naming the first one it cannot find. The root itself must be a
 * RelativeLayout.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class FragmentAppSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind obtains it by casting the view it receives, so a root of another
   * type throws a ClassCastException only after all lookups have passed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout appSettingsScreenNestedChildView;

  /**
   * Typed as NestedScrollView, so the view found under this id must be that class or a subclass.
   * Otherwise the assignment fails with a ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final NestedScrollView appSettingsScreenNestedScrollView;

  @NonNull
  public final TextView appSettingsTitleTextView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RelativeLayout distanceParentView;

  @NonNull
  public final ImageView distanceUnitImageView;

  /**
   * Declared as plain View because nothing beyond View is required of the separators; any view
   * type under this id is accepted.
   */
  @NonNull
  public final View distanceUnitSettingsSeparator;

  @NonNull
  public final TextView distanceUnitTextView;

  @NonNull
  public final ImageView languageImageView;

  @NonNull
  public final View languageMapSeparator;

  @NonNull
  public final RelativeLayout languageParentView;

  @NonNull
  public final TextView languageTextView;

  @NonNull
  public final View mapDistanceSeparator;

  @NonNull
  public final ImageView mapTypeImageView;

  @NonNull
  public final RelativeLayout mapTypeParentView;

  @NonNull
  public final TextView mapTypeTextView;

  @NonNull
  public final TextView selectedDistanceUnitTextViewTextView;

  @NonNull
  public final TextView selectedLanguageTextView;

  @NonNull
  public final TextView selectedMapTypeTextView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  /**
   * Private, so instances come only from bind, after every reference has been found; the body just
   * stores them.
   */
  private FragmentAppSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout appSettingsScreenNestedChildView,
      @NonNull NestedScrollView appSettingsScreenNestedScrollView,
      @NonNull TextView appSettingsTitleTextView, @NonNull ImageView backButton,
      @NonNull RelativeLayout distanceParentView, @NonNull ImageView distanceUnitImageView,
      @NonNull View distanceUnitSettingsSeparator, @NonNull TextView distanceUnitTextView,
      @NonNull ImageView languageImageView, @NonNull View languageMapSeparator,
      @NonNull RelativeLayout languageParentView, @NonNull TextView languageTextView,
      @NonNull View mapDistanceSeparator, @NonNull ImageView mapTypeImageView,
      @NonNull RelativeLayout mapTypeParentView, @NonNull TextView mapTypeTextView,
      @NonNull TextView selectedDistanceUnitTextViewTextView,
      @NonNull TextView selectedLanguageTextView, @NonNull TextView selectedMapTypeTextView,
      @NonNull RelativeLayout toolbarLayout) {
    this.rootView = rootView;
    this.appSettingsScreenNestedChildView = appSettingsScreenNestedChildView;
    this.appSettingsScreenNestedScrollView = appSettingsScreenNestedScrollView;
    this.appSettingsTitleTextView = appSettingsTitleTextView;
    this.backButton = backButton;
    this.distanceParentView = distanceParentView;
    this.distanceUnitImageView = distanceUnitImageView;
    this.distanceUnitSettingsSeparator = distanceUnitSettingsSeparator;
    this.distanceUnitTextView = distanceUnitTextView;
    this.languageImageView = languageImageView;
    this.languageMapSeparator = languageMapSeparator;
    this.languageParentView = languageParentView;
    this.languageTextView = languageTextView;
    this.mapDistanceSeparator = mapDistanceSeparator;
    this.mapTypeImageView = mapTypeImageView;
    this.mapTypeParentView = mapTypeParentView;
    this.mapTypeTextView = mapTypeTextView;
    this.selectedDistanceUnitTextViewTextView = selectedDistanceUnitTextViewTextView;
    this.selectedLanguageTextView = selectedLanguageTextView;
    this.selectedMapTypeTextView = selectedMapTypeTextView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here, because attaching is always done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_app_settings, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppSettingsBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it holds the id of the view that was not
    // found.
    int id;
    // Any null lookup leaves this labelled block and skips the remaining lookups, so only the
    // first missing id in this order is reported.
    missingId: {
      id = R.id.appSettingsScreenNestedChildView;
      RelativeLayout appSettingsScreenNestedChildView = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsScreenNestedChildView == null) {
        break missingId;
      }

      id = R.id.appSettingsScreenNestedScrollView;
      // As with the other lookups, findChildViewById searches below the root. A scroll view with
      // this id placed as the root itself would not be found here.
      NestedScrollView appSettingsScreenNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsScreenNestedScrollView == null) {
        break missingId;
      }

      id = R.id.appSettingsTitleTextView;
      TextView appSettingsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsTitleTextView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.distanceParentView;
      RelativeLayout distanceParentView = ViewBindings.findChildViewById(rootView, id);
      if (distanceParentView == null) {
        break missingId;
      }

      id = R.id.distanceUnitImageView;
      ImageView distanceUnitImageView = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnitImageView == null) {
        break missingId;
      }

      id = R.id.distanceUnitSettingsSeparator;
      // Separators go through the same null check as the other views. Removing one from the layout
      // makes bind throw even though it is only a divider.
      View distanceUnitSettingsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnitSettingsSeparator == null) {
        break missingId;
      }

      id = R.id.distanceUnitTextView;
      TextView distanceUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnitTextView == null) {
        break missingId;
      }

      id = R.id.languageImageView;
      ImageView languageImageView = ViewBindings.findChildViewById(rootView, id);
      if (languageImageView == null) {
        break missingId;
      }

      id = R.id.languageMapSeparator;
      View languageMapSeparator = ViewBindings.findChildViewById(rootView, id);
      if (languageMapSeparator == null) {
        break missingId;
      }

      id = R.id.languageParentView;
      RelativeLayout languageParentView = ViewBindings.findChildViewById(rootView, id);
      if (languageParentView == null) {
        break missingId;
      }

      id = R.id.languageTextView;
      TextView languageTextView = ViewBindings.findChildViewById(rootView, id);
      if (languageTextView == null) {
        break missingId;
      }

      id = R.id.mapDistanceSeparator;
      View mapDistanceSeparator = ViewBindings.findChildViewById(rootView, id);
      if (mapDistanceSeparator == null) {
        break missingId;
      }

      id = R.id.mapTypeImageView;
      ImageView mapTypeImageView = ViewBindings.findChildViewById(rootView, id);
      if (mapTypeImageView == null) {
        break missingId;
      }

      id = R.id.mapTypeParentView;
      RelativeLayout mapTypeParentView = ViewBindings.findChildViewById(rootView, id);
      if (mapTypeParentView == null) {
        break missingId;
      }

      id = R.id.mapTypeTextView;
      TextView mapTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (mapTypeTextView == null) {
        break missingId;
      }

      id = R.id.selectedDistanceUnitTextViewTextView;
      TextView selectedDistanceUnitTextViewTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedDistanceUnitTextViewTextView == null) {
        break missingId;
      }

      id = R.id.selectedLanguageTextView;
      TextView selectedLanguageTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedLanguageTextView == null) {
        break missingId;
      }

      id = R.id.selectedMapTypeTextView;
      TextView selectedMapTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedMapTypeTextView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Runs only once all lookups returned non-null. The cast of rootView happens here, after the
      // id checks.
      return new FragmentAppSettingsBinding((RelativeLayout) rootView,
          appSettingsScreenNestedChildView, appSettingsScreenNestedScrollView,
          appSettingsTitleTextView, backButton, distanceParentView, distanceUnitImageView,
          distanceUnitSettingsSeparator, distanceUnitTextView, languageImageView,
          languageMapSeparator, languageParentView, languageTextView, mapDistanceSeparator,
          mapTypeImageView, mapTypeParentView, mapTypeTextView, selectedDistanceUnitTextViewTextView,
          selectedLanguageTextView, selectedMapTypeTextView, toolbarLayout);
    }
    // Resolves the failing id to its resource name for the message. For example, a missing
    // backButton gives a message ending in id/backButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
