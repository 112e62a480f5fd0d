/*
 * Gives typed access to the compare_premium_free_features layout, a LinearLayoutCompat root
 * holding three LinearLayoutCompat containers and fourteen MaterialTextView rows. inflate builds
 * the layout and passes its root to bind, which resolves all seventeen children by id in a fixed
 * order and constructs the binding only after every lookup succeeds. The object holds no state
 * beyond these final references, so it can be kept for as long as its view hierarchy lives.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import net.obvolio.familyquest.R;

@SuppressWarnings("ALL")
public final class ComparePremiumFreeFeaturesBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and returned by getRoot with its LinearLayoutCompat type
   * rather than as a plain View.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView batteryStatusTextView;

  @NonNull
  public final MaterialTextView createQuestTextView;

  @NonNull
  public final MaterialTextView driveReportsTextView;

  @NonNull
  public final MaterialTextView featureTextView;

  /**
   * featuresParentView, freeParentView and premiumParentView are containers typed as
   * LinearLayoutCompat rather than MaterialTextView; the view found for each id must match the
   * declared local type in bind, or the assignment there fails with ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat featuresParentView;

  @NonNull
  public final LinearLayoutCompat freeParentView;

  @NonNull
  public final MaterialTextView historyTextView;

  @NonNull
  public final MaterialTextView messagingTextView;

  @NonNull
  public final MaterialTextView notificationHistoryTextView;

  @NonNull
  public final MaterialTextView overspeedingTextView;

  @NonNull
  public final MaterialTextView placeUpToTextView;

  @NonNull
  public final MaterialTextView placesAlertTextView;

  @NonNull
  public final LinearLayoutCompat premiumParentView;

  @NonNull
  public final MaterialTextView questUpToTextView;

  @NonNull
  public final MaterialTextView realTimeTextView;

  @NonNull
  public final MaterialTextView whyPremiumDetailsTextView;

  @NonNull
  public final MaterialTextView whyPremiumTextView;

  /**
   * Private, so the only way to get an instance is through bind, which guarantees each argument is
   * non-null; the argument order mirrors the field order.
   */
  private ComparePremiumFreeFeaturesBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView batteryStatusTextView, @NonNull MaterialTextView createQuestTextView,
      @NonNull MaterialTextView driveReportsTextView, @NonNull MaterialTextView featureTextView,
      @NonNull LinearLayoutCompat featuresParentView, @NonNull LinearLayoutCompat freeParentView,
      @NonNull MaterialTextView historyTextView, @NonNull MaterialTextView messagingTextView,
      @NonNull MaterialTextView notificationHistoryTextView,
      @NonNull MaterialTextView overspeedingTextView, @NonNull MaterialTextView placeUpToTextView,
      @NonNull MaterialTextView placesAlertTextView,
      @NonNull LinearLayoutCompat premiumParentView, @NonNull MaterialTextView questUpToTextView,
      @NonNull MaterialTextView realTimeTextView,
      @NonNull MaterialTextView whyPremiumDetailsTextView,
      @NonNull MaterialTextView whyPremiumTextView) {
    this.rootView = rootView;
    this.batteryStatusTextView = batteryStatusTextView;
    this.createQuestTextView = createQuestTextView;
    this.driveReportsTextView = driveReportsTextView;
    this.featureTextView = featureTextView;
    this.featuresParentView = featuresParentView;
    this.freeParentView = freeParentView;
    this.historyTextView = historyTextView;
    this.messagingTextView = messagingTextView;
    this.notificationHistoryTextView = notificationHistoryTextView;
    this.overspeedingTextView = overspeedingTextView;
    this.placeUpToTextView = placeUpToTextView;
    this.placesAlertTextView = placesAlertTextView;
    this.premiumParentView = premiumParentView;
    this.questUpToTextView = questUpToTextView;
    this.realTimeTextView = realTimeTextView;
    this.whyPremiumDetailsTextView = whyPremiumDetailsTextView;
    this.whyPremiumTextView = whyPremiumTextView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ComparePremiumFreeFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_width and layout_height attributes are not turned into
    // layout params, so whoever adds the root later must supply them or accept the defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComparePremiumFreeFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned View is the new root; a true value here would return
    // parent, and bind would then look for ids in the wrong tree.
    View root = inflater.inflate(R.layout.compare_premium_free_features, parent, false);
    // Attaching happens only after inflation; parent must be non-null here, since a null parent
    // with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComparePremiumFreeFeaturesBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after it can still read which id failed.
    int id;
    // Lookups run in alphabetical id order and stop at the first miss; for example, if
    // placeUpToTextView is absent, the ten lookups before it succeed, the eleventh breaks out, the
    // exception names placeUpToTextView, and later views are never searched.
    missingId: {
      id = R.id.batteryStatusTextView;
      MaterialTextView batteryStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (batteryStatusTextView == null) {
        break missingId;
      }

      id = R.id.createQuestTextView;
      MaterialTextView createQuestTextView = ViewBindings.findChildViewById(rootView, id);
      if (createQuestTextView == null) {
        break missingId;
      }

      id = R.id.driveReportsTextView;
      MaterialTextView driveReportsTextView = ViewBindings.findChildViewById(rootView, id);
      if (driveReportsTextView == null) {
        break missingId;
      }

      id = R.id.featureTextView;
      MaterialTextView featureTextView = ViewBindings.findChildViewById(rootView, id);
      if (featureTextView == null) {
        break missingId;
      }

      id = R.id.featuresParentView;
      LinearLayoutCompat featuresParentView = ViewBindings.findChildViewById(rootView, id);
      if (featuresParentView == null) {
        break missingId;
      }

      id = R.id.freeParentView;
      LinearLayoutCompat freeParentView = ViewBindings.findChildViewById(rootView, id);
      if (freeParentView == null) {
        break missingId;
      }

      id = R.id.historyTextView;
      MaterialTextView historyTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyTextView == null) {
        break missingId;
      }

      id = R.id.messagingTextView;
      MaterialTextView messagingTextView = ViewBindings.findChildViewById(rootView, id);
      if (messagingTextView == null) {
        break missingId;
      }

      id = R.id.notificationHistoryTextView;
      MaterialTextView notificationHistoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationHistoryTextView == null) {
        break missingId;
      }

      id = R.id.overspeedingTextView;
      MaterialTextView overspeedingTextView = ViewBindings.findChildViewById(rootView, id);
      if (overspeedingTextView == null) {
        break missingId;
      }

      id = R.id.placeUpToTextView;
      MaterialTextView placeUpToTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeUpToTextView == null) {
        break missingId;
      }

      id = R.id.placesAlertTextView;
      MaterialTextView placesAlertTextView = ViewBindings.findChildViewById(rootView, id);
      if (placesAlertTextView == null) {
        break missingId;
      }

      id = R.id.premiumParentView;
      LinearLayoutCompat premiumParentView = ViewBindings.findChildViewById(rootView, id);
      if (premiumParentView == null) {
        break missingId;
      }

      id = R.id.questUpToTextView;
      MaterialTextView questUpToTextView = ViewBindings.findChildViewById(rootView, id);
      if (questUpToTextView == null) {
        break missingId;
      }

      id = R.id.realTimeTextView;
      MaterialTextView realTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (realTimeTextView == null) {
        break missingId;
      }

      id = R.id.whyPremiumDetailsTextView;
      MaterialTextView whyPremiumDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (whyPremiumDetailsTextView == null) {
        break missingId;
      }

      id = R.id.whyPremiumTextView;
      MaterialTextView whyPremiumTextView = ViewBindings.findChildViewById(rootView, id);
      if (whyPremiumTextView == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null views; the root itself is cast,
      // so a root of any other type throws ClassCastException here rather than the
      // NullPointerException below.
      return new ComparePremiumFreeFeaturesBinding((LinearLayoutCompat) rootView,
          batteryStatusTextView, createQuestTextView, driveReportsTextView, featureTextView,
          featuresParentView, freeParentView, historyTextView, messagingTextView,
          notificationHistoryTextView, overspeedingTextView, placeUpToTextView, placesAlertTextView,
          premiumParentView, questUpToTextView, realTimeTextView, whyPremiumDetailsTextView,
          whyPremiumTextView);
    }
    // getResourceName yields the package:id/entry name of the failed id, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is reported as a NullPointerException, so callers that handle bad layouts
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
