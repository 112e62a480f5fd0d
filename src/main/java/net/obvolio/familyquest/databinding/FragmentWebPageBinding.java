/*
 * Binds the fragment_web_page layout to typed fields so callers reach its views without their own
 * lookups. inflate builds the view tree from the layout, optionally adds it to a parent, and
 * passes the root to bind. bind looks up each required child by id and builds the immutable
 * holder. The nested web container is wrapped in its own ViewWebBinding. If any child is missing,
 * bind throws instead of returning a partly filled object.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class FragmentWebPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageViewNoInternetConnection;

  @NonNull
  public final RelativeLayout layoutInternetConnectivity;

  @NonNull
  public final ProgressBar progressBarWebPage;

  @NonNull
  public final TextView textViewNoInternet;

  @NonNull
  public final TextView textViewNoInternetDescription;

  /**
   * Holds the nested layout's binding rather than the raw container view, so callers reach the web
   * layout's children through it.
   */
  @NonNull
  public final ViewWebBinding webParentView;

  private FragmentWebPageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageViewNoInternetConnection,
      @NonNull RelativeLayout layoutInternetConnectivity,
      @NonNull ProgressBar progressBarWebPage, @NonNull TextView textViewNoInternet,
      @NonNull TextView textViewNoInternetDescription, @NonNull ViewWebBinding webParentView) {
    this.rootView = rootView;
    this.imageViewNoInternetConnection = imageViewNoInternetConnection;
    this.layoutInternetConnectivity = layoutInternetConnectivity;
    this.progressBarWebPage = progressBarWebPage;
    this.textViewNoInternet = textViewNoInternet;
    this.textViewNoInternetDescription = textViewNoInternetDescription;
    this.webParentView = webParentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the inflated root gets no parent-derived layout params
    // and stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the inflater can build layout params matching the
    // parent's type. Attaching is done by hand just below, so bind receives the layout's own root
    // and not the parent.
    View root = inflater.inflate(R.layout.fragment_web_page, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebPageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. A break leaves id at the first view not found,
    // and the later lookups are skipped.
    missingId: {
      id = R.id.image_view_no_internet_connection;
      ImageView imageViewNoInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNoInternetConnection == null) {
        break missingId;
      }

      id = R.id.layoutInternetConnectivity;
      RelativeLayout layoutInternetConnectivity = ViewBindings.findChildViewById(rootView, id);
      if (layoutInternetConnectivity == null) {
        break missingId;
      }

      id = R.id.progressBarWebPage;
      ProgressBar progressBarWebPage = ViewBindings.findChildViewById(rootView, id);
      if (progressBarWebPage == null) {
        break missingId;
      }

      id = R.id.textViewNoInternet;
      TextView textViewNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoInternet == null) {
        break missingId;
      }

      id = R.id.textViewNoInternetDescription;
      TextView textViewNoInternetDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoInternetDescription == null) {
        break missingId;
      }

      id = R.id.webParentView;
      View webParentView = ViewBindings.findChildViewById(rootView, id);
      if (webParentView == null) {
        break missingId;
      }
      // Only runs once the container view exists, so the nested binding is built from a real view.
      // Any failure inside it propagates out of this bind.
      ViewWebBinding binding_webParentView = ViewWebBinding.bind(webParentView);

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentWebPageBinding((FrameLayout) rootView, imageViewNoInternetConnection,
          layoutInternetConnectivity, progressBarWebPage, textViewNoInternet,
          textViewNoInternetDescription, binding_webParentView);
    }
    // Converts the failing id into its full resource name for the message. For example, a layout
    // lacking the progress bar reports the resource name of R.id.progressBarWebPage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
