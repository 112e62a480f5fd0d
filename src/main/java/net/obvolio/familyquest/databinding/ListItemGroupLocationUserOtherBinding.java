/*
 * Wraps the list_item_group_location_user_other layout, which shows a MapView inside a CardView
 * alongside a circular profile image and three text views. inflate turns the layout resource into
 * a view tree and passes the root to bind. bind finds nine child views by id and stores them with
 * the RelativeLayout root in public final fields. Every instance comes from bind and so has all
 * nine views. A missing one makes bind throw with that view's resource name instead.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class ListItemGroupLocationUserOtherBinding implements ViewBinding {
  /**
   * The view bind received, narrowed to RelativeLayout and returned from getRoot. All the other
   * fields are found beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cardGroupChatMessageOther;

  @NonNull
  public final CircleImageView imageGroupChatProfile;

  @NonNull
  public final CardView mapParentView;

  /**
   * Only found and stored here. A MapView needs its host's lifecycle calls forwarded to it, and
   * nothing in this class forwards them, so the holder of the binding must.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final View messageCutBgView;

  @NonNull
  public final CardView otherUserLocationGroupChatDateParentView;

  @NonNull
  public final TextView textGroupChatDate;

  @NonNull
  public final TextView textGroupChatNickname;

  @NonNull
  public final TextView textGroupChatTime;

  private ListItemGroupLocationUserOtherBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cardGroupChatMessageOther,
      @NonNull CircleImageView imageGroupChatProfile, @NonNull CardView mapParentView,
      @NonNull MapView mapView, @NonNull View messageCutBgView,
      @NonNull CardView otherUserLocationGroupChatDateParentView,
      @NonNull TextView textGroupChatDate, @NonNull TextView textGroupChatNickname,
      @NonNull TextView textGroupChatTime) {
    this.rootView = rootView;
    this.cardGroupChatMessageOther = cardGroupChatMessageOther;
    this.imageGroupChatProfile = imageGroupChatProfile;
    this.mapParentView = mapParentView;
    this.mapView = mapView;
    this.messageCutBgView = messageCutBgView;
    this.otherUserLocationGroupChatDateParentView = otherUserLocationGroupChatDateParentView;
    this.textGroupChatDate = textGroupChatDate;
    this.textGroupChatNickname = textGroupChatNickname;
    this.textGroupChatTime = textGroupChatTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGroupLocationUserOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes yield no LayoutParams, so a later container
    // applies its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupLocationUserOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for LayoutParams only. attachToRoot is false, and attachment happens solely
    // through the addView below.
    View root = inflater.inflate(R.layout.list_item_group_location_user_other, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind comes after addView, so a missing view throws after the root is already in parent.
    return bind(root);
  }

  @NonNull
  public static ListItemGroupLocationUserOtherBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Id constants keep the layout's spelling (camel case here, snake case for
      // image_group_chat_profile and the two text ids), unlike the uniformly camel-case fields.
      id = R.id.cardGroupChatMessageOther;
      // findChildViewById searches only beneath rootView and returns null when the id is absent.
      // The assignment casts the result, so a different view class throws ClassCastException.
      RelativeLayout cardGroupChatMessageOther = ViewBindings.findChildViewById(rootView, id);
      if (cardGroupChatMessageOther == null) {
        break missingId;
      }

      // Other layouts use this same id as well. Because the search is limited to this rootView,
      // the shared id finds only this layout's image.
      id = R.id.image_group_chat_profile;
      CircleImageView imageGroupChatProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupChatProfile == null) {
        break missingId;
      }

      id = R.id.mapParentView;
      CardView mapParentView = ViewBindings.findChildViewById(rootView, id);
      if (mapParentView == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.messageCutBgView;
      View messageCutBgView = ViewBindings.findChildViewById(rootView, id);
      if (messageCutBgView == null) {
        break missingId;
      }

      id = R.id.otherUserLocationGroupChatDateParentView;
      CardView otherUserLocationGroupChatDateParentView = ViewBindings.findChildViewById(rootView, id);
      if (otherUserLocationGroupChatDateParentView == null) {
        break missingId;
      }

      id = R.id.textGroupChatDate;
      TextView textGroupChatDate = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatDate == null) {
        break missingId;
      }

      id = R.id.text_group_chat_nickname;
      TextView textGroupChatNickname = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatNickname == null) {
        break missingId;
      }

      id = R.id.text_group_chat_time;
      TextView textGroupChatTime = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatTime == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException, even when all
      // nine children were found.
      return new ListItemGroupLocationUserOtherBinding((RelativeLayout) rootView,
          cardGroupChatMessageOther, imageGroupChatProfile, mapParentView, mapView,
          messageCutBgView, otherUserLocationGroupChatDateParentView, textGroupChatDate,
          textGroupChatNickname, textGroupChatTime);
    }
    // Example: if mapView is missing, the first three lookups succeed, the fourth returns null, id
    // still holds R.id.mapView, and the message ends with the full resource name, of the form
    // package:id/mapView.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported. Later ones are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
