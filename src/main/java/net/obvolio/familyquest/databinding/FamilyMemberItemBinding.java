/*
 * Gives typed access to one family-member item layout: a RelativeLayout with a round member
 * picture, a name text, an edit image and a separator. inflate inflates the layout and calls bind,
 * and bind can also be called on an existing root. bind looks up four children by ID and throws a
 * NullPointerException naming the first one it cannot find. The root is cast rather than looked
 * up, and it serves as both the root and familyMemberContainer.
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

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class FamilyMemberItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView editMemberImageView;

  /**
   * Same object as the value getRoot returns, because bind assigns it from the root.
   */
  @NonNull
  public final RelativeLayout familyMemberContainer;

  @NonNull
  public final View familyMemberItemSeparator;

  /**
   * CircleImageView comes from the hdodenhof circle image view library; bind's typed lookup throws
   * ClassCastException if the view with this ID is a plain ImageView.
   */
  @NonNull
  public final CircleImageView memberImageView;

  @NonNull
  public final TextView memberNameTextView;

  private FamilyMemberItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView editMemberImageView, @NonNull RelativeLayout familyMemberContainer,
      @NonNull View familyMemberItemSeparator, @NonNull CircleImageView memberImageView,
      @NonNull TextView memberNameTextView) {
    this.rootView = rootView;
    this.editMemberImageView = editMemberImageView;
    this.familyMemberContainer = familyMemberContainer;
    this.familyMemberItemSeparator = familyMemberItemSeparator;
    this.memberImageView = memberImageView;
    this.memberNameTextView = memberNameTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FamilyMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FamilyMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the item root itself. With attachToParent true,
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.family_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyMemberItemBinding bind(@NonNull View rootView) {
    // Set before each search so a break leaves the failing ID here for the error message.
    int id;
    missingId: {
      id = R.id.editMemberImageView;
      ImageView editMemberImageView = ViewBindings.findChildViewById(rootView, id);
      if (editMemberImageView == null) {
        break missingId;
      }

      // The cast cannot report a missing ID; a root that is not a RelativeLayout throws
      // ClassCastException instead.
      RelativeLayout familyMemberContainer = (RelativeLayout) rootView;

      id = R.id.familyMemberItemSeparator;
      View familyMemberItemSeparator = ViewBindings.findChildViewById(rootView, id);
      if (familyMemberItemSeparator == null) {
        break missingId;
      }

      id = R.id.memberImageView;
      CircleImageView memberImageView = ViewBindings.findChildViewById(rootView, id);
      if (memberImageView == null) {
        break missingId;
      }

      id = R.id.memberNameTextView;
      TextView memberNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (memberNameTextView == null) {
        break missingId;
      }

      // The root is passed twice, once for the private root field and once as
      // familyMemberContainer.
      return new FamilyMemberItemBinding((RelativeLayout) rootView, editMemberImageView,
          familyMemberContainer, familyMemberItemSeparator, memberImageView, memberNameTextView);
    }
    // Names only the first missing view; if several are absent, the error names whichever is
    // searched first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
