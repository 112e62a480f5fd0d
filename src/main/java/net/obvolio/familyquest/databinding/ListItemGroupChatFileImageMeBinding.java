/*
 * Caches typed references to the views of the group-chat image list item named with _me: a
 * thumbnail, a circular progress bar, a read receipt image, date and time texts and their
 * containers. Either inflate overload inflates the layout and passes the root to bind, which finds
 * all eleven children in a fixed order. The result is either a binding with every field non-null
 * or a NullPointerException naming the first absent view. Unlike the user info window binding, no
 * field here is the root itself.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import net.obvolio.familyquest.R;

public final class ListItemGroupChatFileImageMeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout chatTimeLayout;

  /**
   * Bound from R.id.circle_progress. The field name differs from the resource id, so code
   * searching by id must use the underscored name.
   */
  @NonNull
  public final ProgressBar circleProgress;

  @NonNull
  public final FrameLayout groupChatMessageContainer;

  @NonNull
  public final ImageView groupChatReadReceiptImageView;

  @NonNull
  public final ShapeableImageView imageGroupChatFileThumbnail;

  @NonNull
  public final View messageCutBgView;

  @NonNull
  public final RelativeLayout myCardGroupChatMessage;

  @NonNull
  public final CardView myUserImageGroupChatDateParentView;

  @NonNull
  public final TextView textGroupChatDate;

  @NonNull
  public final TextView textGroupChatTime;

  @NonNull
  public final View viewGroupChatPadding;

  /**
   * Private, and reached only from bind once all eleven lookups have returned non-null views.
   */
  private ListItemGroupChatFileImageMeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout chatTimeLayout, @NonNull ProgressBar circleProgress,
      @NonNull FrameLayout groupChatMessageContainer,
      @NonNull ImageView groupChatReadReceiptImageView,
      @NonNull ShapeableImageView imageGroupChatFileThumbnail, @NonNull View messageCutBgView,
      @NonNull RelativeLayout myCardGroupChatMessage,
      @NonNull CardView myUserImageGroupChatDateParentView, @NonNull TextView textGroupChatDate,
      @NonNull TextView textGroupChatTime, @NonNull View viewGroupChatPadding) {
    this.rootView = rootView;
    this.chatTimeLayout = chatTimeLayout;
    this.circleProgress = circleProgress;
    this.groupChatMessageContainer = groupChatMessageContainer;
    this.groupChatReadReceiptImageView = groupChatReadReceiptImageView;
    this.imageGroupChatFileThumbnail = imageGroupChatFileThumbnail;
    this.messageCutBgView = messageCutBgView;
    this.myCardGroupChatMessage = myCardGroupChatMessage;
    this.myUserImageGroupChatDateParentView = myUserImageGroupChatDateParentView;
    this.textGroupChatDate = textGroupChatDate;
    this.textGroupChatTime = textGroupChatTime;
    this.viewGroupChatPadding = viewGroupChatPadding;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGroupChatFileImageMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params. Callers that already
    // have the target parent should prefer the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupChatFileImageMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the parent only shapes layout params. The addView
    // below attaches when asked and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.list_item_group_chat_file_image_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGroupChatFileImageMeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its id before searching, so a break hands the failing id to the error path
    // below. A layout missing both viewGroupChatPadding and textGroupChatDate reports
    // textGroupChatDate, the earlier check.
    missingId: {
      id = R.id.chatTimeLayout;
      LinearLayout chatTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatTimeLayout == null) {
        break missingId;
      }

      id = R.id.circle_progress;
      ProgressBar circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.groupChatMessageContainer;
      // Assignment casts the result to FrameLayout, so a view of another class under this id
      // throws ClassCastException. ListItemGroupChatUserMeBinding binds the same id as a
      // LinearLayout, so each layout must declare the type its own binding expects.
      FrameLayout groupChatMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupChatMessageContainer == null) {
        break missingId;
      }

      id = R.id.groupChatReadReceiptImageView;
      ImageView groupChatReadReceiptImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupChatReadReceiptImageView == null) {
        break missingId;
      }

      id = R.id.imageGroupChatFileThumbnail;
      // A Material ShapeableImageView is expected under this id; a plain ImageView would fail the
      // cast.
      ShapeableImageView imageGroupChatFileThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupChatFileThumbnail == null) {
        break missingId;
      }

      id = R.id.messageCutBgView;
      View messageCutBgView = ViewBindings.findChildViewById(rootView, id);
      if (messageCutBgView == null) {
        break missingId;
      }

      id = R.id.myCardGroupChatMessage;
      RelativeLayout myCardGroupChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (myCardGroupChatMessage == null) {
        break missingId;
      }

      id = R.id.myUserImageGroupChatDateParentView;
      CardView myUserImageGroupChatDateParentView = ViewBindings.findChildViewById(rootView, id);
      if (myUserImageGroupChatDateParentView == null) {
        break missingId;
      }

      id = R.id.textGroupChatDate;
      TextView textGroupChatDate = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatDate == null) {
        break missingId;
      }

      // Looked up by R.id.text_group_chat_time. That is a different id from
      // R.id.textGroupChatTime, which ListItemGroupChatUserMeBinding uses for a field of the same
      // name.
      id = R.id.text_group_chat_time;
      TextView textGroupChatTime = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatTime == null) {
        break missingId;
      }

      id = R.id.viewGroupChatPadding;
      View viewGroupChatPadding = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupChatPadding == null) {
        break missingId;
      }

      // rootView is cast only after every lookup succeeded, so a root that is not a RelativeLayout
      // surfaces as ClassCastException, not as a missing-view error.
      return new ListItemGroupChatFileImageMeBinding((RelativeLayout) rootView, chatTimeLayout,
          circleProgress, groupChatMessageContainer, groupChatReadReceiptImageView,
          imageGroupChatFileThumbnail, messageCutBgView, myCardGroupChatMessage,
          myUserImageGroupChatDateParentView, textGroupChatDate, textGroupChatTime,
          viewGroupChatPadding);
    }
    // Maps the stored id to its resource name, for example one ending in id/circle_progress, so
    // the exception names the view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
