/*
 * Exposes typed references to the views of the group-chat image list item named with _other: a
 * thumbnail, a round profile picture, nickname, date and time texts and their cards. Inflating
 * goes through bind, which looks up eight children in a fixed order. It returns a binding only
 * when all are present and otherwise throws with the first missing id. Compared with the _me item
 * it has no progress bar, read receipt or padding view, but it adds the profile image and
 * nickname.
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

import com.google.android.material.imageview.ShapeableImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class ListItemGroupChatFileImageOtherBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cardGroupChatMessageOther;

  @NonNull
  public final ShapeableImageView imageGroupChatFileThumbnail;

  @NonNull
  public final CircleImageView imageGroupChatProfile;

  @NonNull
  public final View messageCutBgView;

  @NonNull
  public final CardView otherUserImageGroupChatDateParentView;

  @NonNull
  public final TextView textGroupChatDate;

  @NonNull
  public final TextView textGroupChatNickname;

  @NonNull
  public final TextView textGroupChatTime;

  /**
   * Private, and bind is the sole caller; bind passes only views that have passed a null check.
   */
  private ListItemGroupChatFileImageOtherBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cardGroupChatMessageOther,
      @NonNull ShapeableImageView imageGroupChatFileThumbnail,
      @NonNull CircleImageView imageGroupChatProfile, @NonNull View messageCutBgView,
      @NonNull CardView otherUserImageGroupChatDateParentView, @NonNull TextView textGroupChatDate,
      @NonNull TextView textGroupChatNickname, @NonNull TextView textGroupChatTime) {
    this.rootView = rootView;
    this.cardGroupChatMessageOther = cardGroupChatMessageOther;
    this.imageGroupChatFileThumbnail = imageGroupChatFileThumbnail;
    this.imageGroupChatProfile = imageGroupChatProfile;
    this.messageCutBgView = messageCutBgView;
    this.otherUserImageGroupChatDateParentView = otherUserImageGroupChatDateParentView;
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
  public static ListItemGroupChatFileImageOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root is inflated without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupChatFileImageOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing attach to false leaves attaching to the addView below, which needs a non-null parent
    // when attachToParent is true. The parent is still passed so the layout params fit it.
    View root = inflater.inflate(R.layout.list_item_group_chat_file_image_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGroupChatFileImageOtherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each search, so leaving this block by break carries the first missing
    // view's id to the message. If only the nickname text were absent, id would be
    // R.id.text_group_chat_nickname.
    missingId: {
      id = R.id.cardGroupChatMessageOther;
      RelativeLayout cardGroupChatMessageOther = ViewBindings.findChildViewById(rootView, id);
      if (cardGroupChatMessageOther == null) {
        break missingId;
      }

      id = R.id.imageGroupChatFileThumbnail;
      ShapeableImageView imageGroupChatFileThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupChatFileThumbnail == null) {
        break missingId;
      }

      id = R.id.image_group_chat_profile;
      // The assignment casts to the library class CircleImageView, so the layout must declare that
      // type under this id or a ClassCastException is thrown.
      CircleImageView imageGroupChatProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupChatProfile == null) {
        break missingId;
      }

      id = R.id.messageCutBgView;
      View messageCutBgView = ViewBindings.findChildViewById(rootView, id);
      if (messageCutBgView == null) {
        break missingId;
      }

      id = R.id.otherUserImageGroupChatDateParentView;
      CardView otherUserImageGroupChatDateParentView = ViewBindings.findChildViewById(rootView, id);
      if (otherUserImageGroupChatDateParentView == null) {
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

      // The root cast happens last, after all lookups, so a root of another class fails with
      // ClassCastException rather than the missing-view message.
      return new ListItemGroupChatFileImageOtherBinding((RelativeLayout) rootView,
          cardGroupChatMessageOther, imageGroupChatFileThumbnail, imageGroupChatProfile,
          messageCutBgView, otherUserImageGroupChatDateParentView, textGroupChatDate,
          textGroupChatNickname, textGroupChatTime);
    }
    // Resolves id to its resource name so the exception text names the absent view instead of a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
