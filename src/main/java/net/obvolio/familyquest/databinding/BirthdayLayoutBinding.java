/*
 * Binds the birthday_layout tree, rooted in a LinearLayout, to typed fields: three EditText
 * inputs, three TextViews whose names end in EditText, one further TextView and two LinearLayouts.
 * inflate builds the tree and delegates to bind, which checks nine ids in alphabetical order and
 * throws a NullPointerException naming the first missing one. The fields are final and are set
 * once by the private constructor.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class BirthdayLayoutBinding implements ViewBinding {
  /**
   * LinearLayout root, cast from the view given to bind; getRoot returns it with that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dateCodeParentView;

  @NonNull
  public final LinearLayout datePickerParentView;

  /**
   * Declared as TextView, so callers get only TextView members through this field despite its
   * name; an EditText under this id would still bind, since EditText extends TextView.
   */
  @NonNull
  public final TextView dayCodeEditText;

  /**
   * A real EditText, unlike dayCodeEditText; a plain TextView under this id would throw
   * ClassCastException during bind.
   */
  @NonNull
  public final EditText daysEditText;

  /**
   * Typed as TextView like dayCodeEditText and yearCodeEditText.
   */
  @NonNull
  public final TextView monthCodeEditText;

  @NonNull
  public final EditText monthEditText;

  @NonNull
  public final TextView selectAgeTextView;

  @NonNull
  public final TextView yearCodeEditText;

  @NonNull
  public final EditText yearEditText;

  /**
   * Private; bind is the only caller and passes arguments it has already checked for null.
   */
  private BirthdayLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dateCodeParentView, @NonNull LinearLayout datePickerParentView,
      @NonNull TextView dayCodeEditText, @NonNull EditText daysEditText,
      @NonNull TextView monthCodeEditText, @NonNull EditText monthEditText,
      @NonNull TextView selectAgeTextView, @NonNull TextView yearCodeEditText,
      @NonNull EditText yearEditText) {
    this.rootView = rootView;
    this.dateCodeParentView = dateCodeParentView;
    this.datePickerParentView = datePickerParentView;
    this.dayCodeEditText = dayCodeEditText;
    this.daysEditText = daysEditText;
    this.monthCodeEditText = monthCodeEditText;
    this.monthEditText = monthEditText;
    this.selectAgeTextView = selectAgeTextView;
    this.yearCodeEditText = yearCodeEditText;
    this.yearEditText = yearEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BirthdayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached from any parent; add getRoot() to a container yourself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BirthdayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the LinearLayout root rather than parent.
    View root = inflater.inflate(R.layout.birthday_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    // Freshly inflated views and views supplied by callers take the same bind path.
    return bind(root);
  }

  @NonNull
  public static BirthdayLayoutBinding bind(@NonNull View rootView) {
    // Any lookup that fails breaks out of the block to report the missing id.
    int id;
    missingId: {
      // dateCodeParentView is checked first and yearEditText last; a failure skips every later
      // lookup.
      id = R.id.dateCodeParentView;
      LinearLayout dateCodeParentView = ViewBindings.findChildViewById(rootView, id);
      if (dateCodeParentView == null) {
        break missingId;
      }

      id = R.id.datePickerParentView;
      LinearLayout datePickerParentView = ViewBindings.findChildViewById(rootView, id);
      if (datePickerParentView == null) {
        break missingId;
      }

      id = R.id.dayCodeEditText;
      TextView dayCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (dayCodeEditText == null) {
        break missingId;
      }

      id = R.id.daysEditText;
      EditText daysEditText = ViewBindings.findChildViewById(rootView, id);
      if (daysEditText == null) {
        break missingId;
      }

      id = R.id.monthCodeEditText;
      TextView monthCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (monthCodeEditText == null) {
        break missingId;
      }

      id = R.id.monthEditText;
      EditText monthEditText = ViewBindings.findChildViewById(rootView, id);
      if (monthEditText == null) {
        break missingId;
      }

      id = R.id.selectAgeTextView;
      TextView selectAgeTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectAgeTextView == null) {
        break missingId;
      }

      id = R.id.yearCodeEditText;
      TextView yearCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (yearCodeEditText == null) {
        break missingId;
      }

      id = R.id.yearEditText;
      EditText yearEditText = ViewBindings.findChildViewById(rootView, id);
      if (yearEditText == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a LinearLayout passes all nine lookups and
      // then throws ClassCastException.
      return new BirthdayLayoutBinding((LinearLayout) rootView, dateCodeParentView,
          datePickerParentView, dayCodeEditText, daysEditText, monthCodeEditText, monthEditText,
          selectAgeTextView, yearCodeEditText, yearEditText);
    }
    // getResourceName turns the saved int id into a readable package:type/entry string, ending in
    // id/monthEditText if, for example, that view was the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
