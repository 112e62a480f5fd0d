/*
 * Holds typed references into the quest history card layout: a MaterialCardView root plus nine
 * public fields. They cover assignee, details, date and title text, background and content
 * layouts, an icon, a circular user image and the card itself. inflate creates the tree from the
 * layout resource and hands it to bind, which finds each child by id and builds the holder. The
 * private constructor stores each reference once, so the holder stays tied to one tree. bind also
 * accepts a view inflated elsewhere, if it has the same ids and view types.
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

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class LayoutQuestHistoryCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView questAssigneeTextView;

  @NonNull
  public final TextView questDetailsTextView;

  @NonNull
  public final RelativeLayout questHistoryBackground;

  /**
   * This is the same object as the root: bind assigns the root card here rather than a nested
   * child.
   */
  @NonNull
  public final MaterialCardView questHistoryCardMaterialCardView;

  @NonNull
  public final RelativeLayout questHistoryCardRelativeLayout;

  @NonNull
  public final TextView questHistoryDateTextView;

  @NonNull
  public final ImageView questHistoryIconImageView;

  @NonNull
  public final CircleImageView questHistoryUserImageView;

  @NonNull
  public final TextView questTitleTextView;

  private LayoutQuestHistoryCardBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView questAssigneeTextView, @NonNull TextView questDetailsTextView,
      @NonNull RelativeLayout questHistoryBackground,
      @NonNull MaterialCardView questHistoryCardMaterialCardView,
      @NonNull RelativeLayout questHistoryCardRelativeLayout,
      @NonNull TextView questHistoryDateTextView, @NonNull ImageView questHistoryIconImageView,
      @NonNull CircleImageView questHistoryUserImageView, @NonNull TextView questTitleTextView) {
    this.rootView = rootView;
    this.questAssigneeTextView = questAssigneeTextView;
    this.questDetailsTextView = questDetailsTextView;
    this.questHistoryBackground = questHistoryBackground;
    this.questHistoryCardMaterialCardView = questHistoryCardMaterialCardView;
    this.questHistoryCardRelativeLayout = questHistoryCardRelativeLayout;
    this.questHistoryDateTextView = questHistoryDateTextView;
    this.questHistoryIconImageView = questHistoryIconImageView;
    this.questHistoryUserImageView = questHistoryUserImageView;
    this.questTitleTextView = questTitleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutQuestHistoryCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutQuestHistoryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the inflater can create layout params for it. The
    // view is added on the next line only when asked, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.layout_quest_history_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutQuestHistoryCardBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups follow field order and stop at the first absent child. If both the date and title
      // views are missing, only the date id is reported.
      id = R.id.questAssigneeTextView;
      TextView questAssigneeTextView = ViewBindings.findChildViewById(rootView, id);
      if (questAssigneeTextView == null) {
        break missingId;
      }

      id = R.id.questDetailsTextView;
      TextView questDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (questDetailsTextView == null) {
        break missingId;
      }

      id = R.id.questHistoryBackground;
      RelativeLayout questHistoryBackground = ViewBindings.findChildViewById(rootView, id);
      if (questHistoryBackground == null) {
        break missingId;
      }

      // The root itself is this view, so it is cast rather than searched for. A root that is not a
      // MaterialCardView throws ClassCastException here.
      MaterialCardView questHistoryCardMaterialCardView = (MaterialCardView) rootView;

      id = R.id.questHistoryCardRelativeLayout;
      RelativeLayout questHistoryCardRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (questHistoryCardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.questHistoryDateTextView;
      TextView questHistoryDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (questHistoryDateTextView == null) {
        break missingId;
      }

      id = R.id.questHistoryIconImageView;
      ImageView questHistoryIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (questHistoryIconImageView == null) {
        break missingId;
      }

      id = R.id.questHistoryUserImageView;
      CircleImageView questHistoryUserImageView = ViewBindings.findChildViewById(rootView, id);
      if (questHistoryUserImageView == null) {
        break missingId;
      }

      id = R.id.questTitleTextView;
      TextView questTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (questTitleTextView == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as questHistoryCardMaterialCardView, so both
      // references stay identical.
      return new LayoutQuestHistoryCardBinding((MaterialCardView) rootView, questAssigneeTextView,
          questDetailsTextView, questHistoryBackground, questHistoryCardMaterialCardView,
          questHistoryCardRelativeLayout, questHistoryDateTextView, questHistoryIconImageView,
          questHistoryUserImageView, questTitleTextView);
    }
    // getResourceName yields the package:type/entry name of the id set by the last assignment
    // before the break, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
