/*
 * Gives typed access to the views of the group-chat text list item named with _me: the message,
 * date and time texts, a read receipt image and the surrounding containers. bind finds eight
 * children in a fixed order and returns a binding only when all exist, otherwise throwing with the
 * first missing id. Both inflate overloads end in bind.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class ListItemGroupChatUserMeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as a LinearLayout here, although ListItemGroupChatFileImageMeBinding binds the same
   * resource id as a FrameLayout. Shared code therefore cannot treat this field's type as common
   * to both items.
   */
  @NonNull
  public final LinearLayout groupChatMessageContainer;

  @NonNull
  public final ImageView groupChatReadReceiptImageView;

  @NonNull
  public final View messageCutBgView;

  @NonNull
  public final CardView myUserTextGroupChatDateParentView;

  @NonNull
  public final TextView textGroupChatDate;

  @NonNull
  public final TextView textGroupChatMessage;

  @NonNull
  public final TextView textGroupChatTime;

  @NonNull
  public final View viewGroupChatPadding;

  /**
   * Private, so only bind constructs instances, after all eight lookups have succeeded.
   */
  private ListItemGroupChatUserMeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout groupChatMessageContainer,
      @NonNull ImageView groupChatReadReceiptImageView, @NonNull View messageCutBgView,
      @NonNull CardView myUserTextGroupChatDateParentView, @NonNull TextView textGroupChatDate,
      @NonNull TextView textGroupChatMessage, @NonNull TextView textGroupChatTime,
      @NonNull View viewGroupChatPadding) {
    this.rootView = rootView;
    this.groupChatMessageContainer = groupChatMessageContainer;
    this.groupChatReadReceiptImageView = groupChatReadReceiptImageView;
    this.messageCutBgView = messageCutBgView;
    this.myUserTextGroupChatDateParentView = myUserTextGroupChatDateParentView;
    this.textGroupChatDate = textGroupChatDate;
    this.textGroupChatMessage = textGroupChatMessage;
    this.textGroupChatTime = textGroupChatTime;
    this.viewGroupChatPadding = viewGroupChatPadding;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGroupChatUserMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupChatUserMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here. Attaching happens below and needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_group_chat_user_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGroupChatUserMeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each search means a break leaves it naming the first absent view. With
    // textGroupChatMessage missing, the error names that id even if later views are missing too.
    missingId: {
      id = R.id.groupChatMessageContainer;
      LinearLayout groupChatMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupChatMessageContainer == null) {
        break missingId;
      }

      id = R.id.groupChatReadReceiptImageView;
      ImageView groupChatReadReceiptImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupChatReadReceiptImageView == null) {
        break missingId;
      }

      id = R.id.messageCutBgView;
      View messageCutBgView = ViewBindings.findChildViewById(rootView, id);
      if (messageCutBgView == null) {
        break missingId;
      }

      id = R.id.myUserTextGroupChatDateParentView;
      CardView myUserTextGroupChatDateParentView = ViewBindings.findChildViewById(rootView, id);
      if (myUserTextGroupChatDateParentView == null) {
        break missingId;
      }

      id = R.id.textGroupChatDate;
      TextView textGroupChatDate = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatDate == null) {
        break missingId;
      }

      id = R.id.textGroupChatMessage;
      // The assignment casts to TextView, so a view of another class under this id raises
      // ClassCastException rather than the missing-view error.
      TextView textGroupChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatMessage == null) {
        break missingId;
      }

      // Uses R.id.textGroupChatTime, a different id from the R.id.text_group_chat_time used by the
      // file-image items, so the layout must declare this exact name.
      id = R.id.textGroupChatTime;
      TextView textGroupChatTime = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatTime == null) {
        break missingId;
      }

      id = R.id.viewGroupChatPadding;
      View viewGroupChatPadding = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupChatPadding == null) {
        break missingId;
      }

      // rootView is cast only at the end, so a root that is not a RelativeLayout fails with
      // ClassCastException after the lookups.
      return new ListItemGroupChatUserMeBinding((RelativeLayout) rootView, groupChatMessageContainer,
          groupChatReadReceiptImageView, messageCutBgView, myUserTextGroupChatDateParentView,
          textGroupChatDate, textGroupChatMessage, textGroupChatTime, viewGroupChatPadding);
    }
    // Turns the stored id into its resource name so the message identifies the view rather than
    // showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
