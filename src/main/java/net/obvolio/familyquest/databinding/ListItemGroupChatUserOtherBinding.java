/*
 * Wraps the list_item_group_chat_user_other layout. inflate builds the view tree from that
 * resource and hands the root to bind, which finds eight child views by id and stores them as
 * public final fields next to the RelativeLayout root. A caller that already holds an inflated
 * view can call bind directly. Either path returns an object in which every view was found, or it
 * throws, so no field of a returned binding is ever null.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class ListItemGroupChatUserOtherBinding implements ViewBinding {
  /**
   * The view passed to bind, narrowed to RelativeLayout. getRoot returns it, and it is the view to
   * place in a container, since the child fields below all sit beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout groupChatMessageContainer;

  @NonNull
  public final CircleImageView imageGroupChatProfile;

  @NonNull
  public final View messageCutBgView;

  @NonNull
  public final CardView otherUserTextGroupChatDateParentView;

  @NonNull
  public final TextView textGroupChatDate;

  @NonNull
  public final TextView textGroupChatMessage;

  @NonNull
  public final TextView textGroupChatNickname;

  @NonNull
  public final TextView textGroupChatTime;

  private ListItemGroupChatUserOtherBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout groupChatMessageContainer,
      @NonNull CircleImageView imageGroupChatProfile, @NonNull View messageCutBgView,
      @NonNull CardView otherUserTextGroupChatDateParentView, @NonNull TextView textGroupChatDate,
      @NonNull TextView textGroupChatMessage, @NonNull TextView textGroupChatNickname,
      @NonNull TextView textGroupChatTime) {
    this.rootView = rootView;
    this.groupChatMessageContainer = groupChatMessageContainer;
    this.imageGroupChatProfile = imageGroupChatProfile;
    this.messageCutBgView = messageCutBgView;
    this.otherUserTextGroupChatDateParentView = otherUserTextGroupChatDateParentView;
    this.textGroupChatDate = textGroupChatDate;
    this.textGroupChatMessage = textGroupChatMessage;
    this.textGroupChatNickname = textGroupChatNickname;
    this.textGroupChatTime = textGroupChatTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGroupChatUserOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout_ attributes produce no LayoutParams. Use
    // the three-argument form with a parent when the container's params matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupChatUserOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams that suit the
    // parent's type without adding the view. Attachment happens only through the addView below.
    View root = inflater.inflate(R.layout.list_item_group_chat_user_other, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a required view is missing, the exception comes after the
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ListItemGroupChatUserOtherBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The id constants keep the layout's own spelling and mix snake case (this one) with camel
      // case (messageCutBgView below), while every field name is camel case.
      id = R.id.group_chat_message_container;
      // findChildViewById searches the views beneath rootView and returns null when none has this
      // id. The result is cast to the declared local type, so a view of another class fails here
      // with ClassCastException rather than returning null.
      LinearLayout groupChatMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupChatMessageContainer == null) {
        break missingId;
      }

      id = R.id.image_group_chat_profile;
      CircleImageView imageGroupChatProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupChatProfile == null) {
        break missingId;
      }

      id = R.id.messageCutBgView;
      View messageCutBgView = ViewBindings.findChildViewById(rootView, id);
      if (messageCutBgView == null) {
        break missingId;
      }

      id = R.id.otherUserTextGroupChatDateParentView;
      CardView otherUserTextGroupChatDateParentView = ViewBindings.findChildViewById(rootView, id);
      if (otherUserTextGroupChatDateParentView == null) {
        break missingId;
      }

      id = R.id.textGroupChatDate;
      TextView textGroupChatDate = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatDate == null) {
        break missingId;
      }

      id = R.id.textGroupChatMessage;
      TextView textGroupChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatMessage == null) {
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

      // The cast requires the root to be a RelativeLayout. Any other view, even one holding all
      // eight ids, throws ClassCastException here.
      return new ListItemGroupChatUserOtherBinding((RelativeLayout) rootView,
          groupChatMessageContainer, imageGroupChatProfile, messageCutBgView,
          otherUserTextGroupChatDateParentView, textGroupChatDate, textGroupChatMessage,
          textGroupChatNickname, textGroupChatTime);
    }
    // Example: if the profile image is absent, the container lookup succeeds, the second lookup
    // returns null, id still holds R.id.image_group_chat_profile, and the message ends with that
    // resource's full name, of the form package:id/image_group_chat_profile.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in the fixed order above, so only the first missing view is named, even when
    // several are gone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
