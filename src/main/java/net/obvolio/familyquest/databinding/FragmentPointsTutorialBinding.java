/*
 * Binds the points tutorial layout, whose root holds three included sub-layouts, each wrapped in
 * its own binding class. bind finds the root view of each include by id and passes it to that
 * sub-binding's bind, so each nested binding looks up its own children. The three nested bindings
 * and the root then go to the private constructor.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class FragmentPointsTutorialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds a nested binding rather than a view, so the children of the included layout are reached
   * through its fields; the same holds for the other two includer fields.
   */
  @NonNull
  public final PointsTutorialChildOneBinding childOneIncluder;

  @NonNull
  public final PointsTutorialChildTwoBinding childTwoIncluder;

  @NonNull
  public final PointsTutorialParentBinding parentOneIncluder;

  private FragmentPointsTutorialBinding(@NonNull RelativeLayout rootView,
      @NonNull PointsTutorialChildOneBinding childOneIncluder,
      @NonNull PointsTutorialChildTwoBinding childTwoIncluder,
      @NonNull PointsTutorialParentBinding parentOneIncluder) {
    this.rootView = rootView;
    this.childOneIncluder = childOneIncluder;
    this.childTwoIncluder = childTwoIncluder;
    this.parentOneIncluder = parentOneIncluder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPointsTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPointsTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_points_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPointsTutorialBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Each include is found and bound before the next one is looked up, so a failure inside the
    // childOneIncluder layout surfaces before childTwoIncluder is even searched for. Any exception
    // from a nested bind is not caught here and leaves this method directly; only a null include
    // root goes through the break below.
    missingId: {
      id = R.id.childOneIncluder;
      View childOneIncluder = ViewBindings.findChildViewById(rootView, id);
      if (childOneIncluder == null) {
        break missingId;
      }
      PointsTutorialChildOneBinding binding_childOneIncluder = PointsTutorialChildOneBinding.bind(childOneIncluder);

      id = R.id.childTwoIncluder;
      View childTwoIncluder = ViewBindings.findChildViewById(rootView, id);
      if (childTwoIncluder == null) {
        break missingId;
      }
      PointsTutorialChildTwoBinding binding_childTwoIncluder = PointsTutorialChildTwoBinding.bind(childTwoIncluder);

      id = R.id.parentOneIncluder;
      View parentOneIncluder = ViewBindings.findChildViewById(rootView, id);
      if (parentOneIncluder == null) {
        break missingId;
      }
      PointsTutorialParentBinding binding_parentOneIncluder = PointsTutorialParentBinding.bind(parentOneIncluder);

      // The root is cast rather than looked up; a top element other than RelativeLayout throws
      // ClassCastException here.
      return new FragmentPointsTutorialBinding((RelativeLayout) rootView,
          binding_childOneIncluder, binding_childTwoIncluder, binding_parentOneIncluder);
    }
    // Turns the id of the missing include root into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
