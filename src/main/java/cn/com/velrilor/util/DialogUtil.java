/*
 * Static helpers that build and show Android dialogs for an Activity and report button presses
 * back through DialogCallBack. All dialog work is posted to one main-looper Handler, so callers on
 * any thread reach the UI thread, and posts run in the order they were made. Most show methods
 * first call dismiss(). That call is posted ahead of the new dialog's build, so the old dialog
 * closes before the new one is stored. One static field tracks the most recent dialog, and a
 * separate field tracks the progress dialog. The bedtime dialog, its time pickers and its circular
 * seek bar share the static fromMinutes and toMinutes.
 */
package cn.com.velrilor.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.item.ItemBedtime;
import cn.com.velrilor.view.CircleSeekbarView;
import cn.com.velrilor.view.RecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class DialogUtil {
    /**
     * Bound to the main looper, so every post runs on the UI thread in the order it was queued;
     * dismiss-then-show sequences depend on that ordering.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by showProgressDialog, read by updateProgressDialog and cleared by dismiss(); it is
     * kept apart from dialog so a progress dialog and another dialog can both be tracked.
     */
    private static ProgressDialog progressDialog;
    /**
     * The most recently shown tracked dialog; every assignment overwrites the previous reference,
     * so dismiss() can close only the last one stored here.
     */
    private static Dialog dialog;
    /**
     * Minutes after midnight for the bedtime start and end, shared by the bedtime dialog, its
     * time-picker callbacks and the seek bar listener; a new bedtime dialog resets both.
     */
    private static int fromMinutes;
    private static int toMinutes;

    /**
     * Posted rather than run directly, so it is queued behind earlier posts and ahead of any show
     * posted after it. Nulling each field keeps updateProgressDialog and later dismiss calls from
     * touching a closed dialog. Exceptions are caught and printed, for example from dismissing a
     * dialog whose window is already gone.
     */
    public static void dismiss() {
        handler.post(() -> {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The dismiss post is queued before the create post, so the new progress dialog is not closed
     * by its own dismiss. progressDialog is assigned only when the post runs, so an
     * updateProgressDialog call made right after this returns can still find it null and only log.
     */
    public static void showProgressDialog(final Activity activity) {
        if (activity != null) {
            DialogUtil.dismiss();
            handler.post(() -> progressDialog = ProgressDialog.show(activity, null,
                activity.getString(R.string.gen_loading)));
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Runs on the caller's thread, not through the handler; it only logs when no progress dialog
     * is showing.
     */
    public static void updateProgressDialog(final Activity activity, int progress) {
        if (activity != null) {
            if (progressDialog == null || !progressDialog.isShowing()) {
                Timber.e("Failed: Progress dialog is null");
            } else {
                // The message is the loading text followed directly by the number, with no
                // separator; for example, progress 42 appends "42".
                progressDialog.setMessage(String.format(Locale.getDefault(),
                    "%s%d", activity.getString(R.string.gen_loading), progress));
            }
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Each of headers, values and units holds the first field's entry at index 0. Index 1 is read
     * only when the array has exactly two entries. The second input field is shown only when
     * headers[1] is non-empty. OK or Save returns which, the first text and the second text.
     * Cancel returns which alone. Back cannot close the dialog.
     */
    public static void showInputDialog(final Activity activity, final String title, final String[] headers, final String[] values, final String[] units, boolean isSave, final DialogCallBack dialogCallBack) {
        if (activity != null) {
            DialogUtil.dismiss();
            handler.post(() -> {
                // With a non-null root, inflate attaches the layout to the new LinearLayout and
                // returns that wrapper; the wrapper becomes the dialog's view, and findViewById
                // searches through it.
                View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_input, new LinearLayout(activity));
                TextView tv_header = layout.findViewById(R.id.tv_header);
                TextView tv_header2 = layout.findViewById(R.id.tv_header2);
                EditText et_input = layout.findViewById(R.id.et_input);
                EditText et_input2 = layout.findViewById(R.id.et_input2);
                TextView tv_unit = layout.findViewById(R.id.tv_unit);
                TextView tv_unit2 = layout.findViewById(R.id.tv_unit2);
                if (headers != null && headers.length > 0) {
                    if (!TextUtils.isEmpty(headers[0])) {
                        tv_header.setVisibility(View.VISIBLE);
                        tv_header.setText(headers[0]);
                    }
                    // A second header makes et_input2 visible; values[1] and units[1] alone do not
                    // show it.
                    if (headers.length == 2 && !TextUtils.isEmpty(headers[1])) {
                        tv_header2.setVisibility(View.VISIBLE);
                        tv_header2.setText(headers[1]);
                        et_input2.setVisibility(View.VISIBLE);
                    }
                }
                if (units != null && units.length > 0) {
                    if (!TextUtils.isEmpty(units[0])) {
                        tv_unit.setVisibility(View.VISIBLE);
                        tv_unit.setText(units[0]);
                        // A field switches to number-only input only when it shows a unit.
                        et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    if (units.length == 2 && !TextUtils.isEmpty(units[1])) {
                        tv_unit2.setVisibility(View.VISIBLE);
                        tv_unit2.setText(units[1]);
                        et_input2.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                }
                if (values != null && values.length > 0) {
                    if (!TextUtils.isEmpty(values[0])) {
                        et_input.setText(values[0]);
                        // Puts the cursor after the prefilled text so typing continues at the end.
                        et_input.setSelection(values[0].length());
                    }
                    if (values.length == 2 && !TextUtils.isEmpty(values[1])) {
                        et_input2.setText(values[1]);
                        et_input2.setSelection(values[1].length());
                    }
                }
                // Save or OK is picked by isSave; the positive listener sees which as
                // DialogInterface.BUTTON_POSITIVE.
                dialog = new AlertDialog.Builder(activity, R.style.LionicAlertDialog).setTitle(title).setView(layout).setPositiveButton(isSave ? R.string.gen_save : android.R.string.ok,
                    (dialogInterface, which) -> {
                        String value = et_input.getText().toString();
                        // et_input2 is read even when hidden, so value2 can hold a prefilled
                        // values[1] the user never saw, or else an empty string.
                        String value2 = et_input2.getText().toString();
                        if (dialogCallBack != null) dialogCallBack.callBack(which, value, value2);
                    }).setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> {
                    if (dialogCallBack != null) dialogCallBack.callBack(which);
                }).setCancelable(false).create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Reuses the input layout with only the first field and formats the typing as colon-separated
     * pairs; the callback gets which and the raw text, with no format check.
     */
    public static void showInputMacDialog(final Activity activity, final String title, final DialogCallBack dialogCallBack) {
        if (activity != null) {
            DialogUtil.dismiss();
            handler.post(() -> {
                View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_input, new LinearLayout(activity));
                EditText et_input = layout.findViewById(R.id.et_input);
                // TYPE_TEXT_FLAG_CAP_CHARACTERS asks the keyboard for upper case; lower case can
                // still arrive, for example by pasting.
                et_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                // 17 characters fit six two-character groups and five colons, for example
                // "AB:CD:EF:12:34:56".
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
                // Inserts ':' separators as a MAC address is typed and removes them together with a deleted neighbour
                et_input.addTextChangedListener(new TextWatcher() {
                    // Set in beforeTextChanged when the single character about to be removed is a
                    // colon; afterTextChanged then removes one more character next to it.
                    boolean deletingHyphen;
                    int hyphenStart;
                    // True for a backspace, with the cursor just after the colon, and false for a
                    // forward delete.
                    boolean deletingBackward;
                    // Reentry guard: the delete and append in afterTextChanged fire this watcher
                    // again, and those nested calls must return at once.
                    boolean isFormatting;
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if (isFormatting) {
                            return;
                        }

                        int startSelection = Selection.getSelectionStart(s);
                        int endSelection = Selection.getSelectionEnd(s);

                        // A colon deletion is recognised only when exactly one character is
                        // removed, nothing is inserted, that character is ':' and there is no
                        // selected range; any other edit clears deletingHyphen.
                        if (s.length() > 1 && count == 1 && after == 0 && s.charAt(start) == ':' && startSelection == endSelection) {
                            deletingHyphen = true;
                            hyphenStart = start;
                            // A cursor sitting just after the removed character means a backspace;
                            // any other position is treated as a forward delete.
                            deletingBackward = startSelection == start + 1;
                        } else {
                            deletingHyphen = false;
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (isFormatting) {
                            return;
                        }

                        isFormatting = true;
                        // Backspacing over a colon also removes the character before it. For "AB:"
                        // this gives "AB" and then "A". Without that step, length 2 would append
                        // ':' again and the colon could never be erased. A colon at index 0 is
                        // skipped by the hyphenStart > 0 test.
                        if (deletingHyphen && hyphenStart > 0) {
                            if (deletingBackward) {
                                if (hyphenStart - 1 < s.length()) {
                                    s.delete(hyphenStart - 1, hyphenStart);
                                }
                            } else if (hyphenStart < s.length()) {
                                s.delete(hyphenStart, hyphenStart + 1);
                            }
                        }

                        // Only the length is checked, not where the text was edited. Typing "A"
                        // and then "B" gives length 2, which becomes "AB:". At 17 nothing is
                        // appended, because the last pair has no colon after it.
                        if (s.length() == 2 || s.length() == 5 || s.length() == 8 || s.length() == 11 || s.length() == 14) {
                            s.append(':');
                        }

                        isFormatting = false;
                    }
                });
                // The positive callback gets which and the text as typed, including colons.
                dialog = new AlertDialog.Builder(activity, R.style.LionicAlertDialog).setTitle(title).setView(layout).setPositiveButton(android.R.string.ok,
                    (dialogInterface, which) -> {
                        String value = et_input.getText().toString();
                        if (dialogCallBack != null) dialogCallBack.callBack(which, value);
                    }).setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> {
                    if (dialogCallBack != null) dialogCallBack.callBack(which);
                }).setCancelable(false).create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Items are plain strings; onClickListener receives the tapped item's index, and the framework
     * closes the list on a tap. Back cannot close it.
     */
    public static void showChooseDialog(final Activity activity, final String title, final String[] item, final DialogInterface.OnClickListener onClickListener) {
        if (activity != null) {
            DialogUtil.dismiss();
            handler.post(() -> (dialog = new AlertDialog.Builder(activity, R.style.LionicAlertDialog).setTitle(title).setItems(item, onClickListener).setCancelable(false).create())
                .show());
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * The adapter owns the rows and their selection state. Save and Cancel both report only which,
     * so the caller reads the chosen item from the adapter.
     */
    public static void showChooseDialog(final Activity activity, final String title, final RecyclerView.Adapter adapter,
                                        final DialogCallBack dialogCallBack) {
        if (activity != null) {
            DialogUtil.dismiss();
            handler.post(() -> {
                // The application context, not the activity, backs the layout manager and the
                // touch listener.
                Context context = LCApplication.getInstance().getContext();
                View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_choose, new LinearLayout(activity));
                RecyclerView rv_content = layout.findViewById(R.id.rv_content);
                rv_content.setAdapter(adapter);
                rv_content.setLayoutManager(new LinearLayoutManager(context));
                rv_content.setNestedScrollingEnabled(false);
                rv_content.setItemAnimator(new DefaultItemAnimator());
                // A row tap is forwarded to that row's rb_choose radio button, so each row must
                // contain one. Tapping anywhere on the row then acts like tapping the radio
                // itself.
                rv_content.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rv_content, new RecyclerViewItemClickListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        RadioButton rb_choose = view.findViewById(R.id.rb_choose);
                        rb_choose.callOnClick();
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));
                // Built with the framework AlertDialog rather than the androidx one;
                // showCountdownDialog's instanceof check does not match this type.
                dialog = new android.app.AlertDialog.Builder(activity, R.style.LionicAlertDialog).setTitle(title).setView(layout).setPositiveButton(R.string.gen_save,
                    (dialogInterface, which) -> {
                        if (dialogCallBack != null) dialogCallBack.callBack(which);
                    }).setNegativeButton(R.string.gen_cancel, (dialogInterface, which) -> {
                    if (dialogCallBack != null) dialogCallBack.callBack(which);
                }).setCancelable(false).create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Confirm calls callBack with no arguments; Cancel has no listener and only closes the dialog.
     */
    public static void showResetDialog(final Activity activity, final DialogCallBack dialogCallBack) {
        if (activity != null) {
            DialogUtil.dismiss();
            handler.post(() -> (dialog = new AlertDialog.Builder(activity, R.style.LionicAlertDialog)
                .setTitle(R.string.network_traffic_priority_settings_reset_category_title)
                .setMessage(R.string.network_traffic_priority_settings_reset_category_desc)
                .setPositiveButton(R.string.caption_confirm,
                    (dialogInterface, which) -> {
                        if (dialogCallBack != null) {
                            dialogCallBack.callBack();
                        }
                    })
                .setNegativeButton(android.R.string.cancel, null).setCancelable(false)
                .create())
                .show());
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Both buttons report which, so the caller tells Save from Cancel by
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public static void showSaveDialog(final Activity activity, final DialogCallBack dialogCallBack) {
        if (activity != null) {
            DialogUtil.dismiss();
            handler.post(() -> (dialog = new AlertDialog.Builder(activity, R.style.LionicAlertDialog)
                .setTitle(R.string.gen_save_title)
                .setMessage(R.string.gen_save_desc)
                .setPositiveButton(R.string.gen_save_positive,
                    (dialogInterface, which) -> {
                        if (dialogCallBack != null) {
                            dialogCallBack.callBack(which);
                        }
                    })
                .setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> {
                    if (dialogCallBack != null) {
                        dialogCallBack.callBack(which);
                    }
                }).setCancelable(false)
                .create())
                .show());
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * A position of -1 creates a new entry; any other value edits itemBedtimeList.get(position).
     * On Save the range is checked against every other entry, and the callback gets which, the
     * built entry and position. Days are indices into the weeks_abbr array, and the overlap check
     * assumes seven days, numbered 0 to 6.
     */
    public static void showBedtimeDialog(final Activity activity, final int position, final List<ItemBedtime> itemBedtimeList, final DialogCallBack dialogCallBack) {
        if (activity != null) {
            DialogUtil.dismiss();
            handler.post(() -> {
                // Fetched once, so the later Save step keeps the edited entry's id even if the
                // list changes meanwhile.
                ItemBedtime itemBedtime = position == -1 ? null : itemBedtimeList.get(position);
                String[] weeks = activity.getResources().getStringArray(R.array.weeks_abbr);
                boolean[] isWeekdaySelect = new boolean[weeks.length];
                if (itemBedtime == null) {
                    // A new entry starts with indices 1 to 5 selected, which needs weeks_abbr to
                    // hold at least six names.
                    for (int i = 1; i <= 5; i++) {
                        isWeekdaySelect[i] = true;
                    }
                } else {
                    for (int day : itemBedtime.getDays()) {
                        // Stored day values are used directly as indices, so each must lie below
                        // weeks.length.
                        isWeekdaySelect[day] = true;
                    }
                }
                View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_bedtime, new LinearLayout(activity));
                LinearLayout ll_weekday = layout.findViewById(R.id.ll_weekday);
                // Children of ll_weekday map to weeks[i] by position; each child must be a
                // TextView, and the tag keeps its index for the click handler.
                for (int i = 0; i < ll_weekday.getChildCount(); i++) {
                    TextView t = (TextView) ll_weekday.getChildAt(i);
                    t.setText(weeks[i]);
                    t.setTag(i);
                    if (isWeekdaySelect[i]) {
                        t.setBackgroundResource(R.drawable.ic_circle_select);
                        t.setTextColor(Color.WHITE);
                    }
                    t.setOnClickListener(view -> {
                        // Flips the tapped day. If that leaves no day selected, the next check
                        // flips it back, so one day always stays on. For example, with only Monday
                        // selected, tapping Monday leaves it selected.
                        isWeekdaySelect[(int) t.getTag()] = !isWeekdaySelect[(int) t.getTag()];
                        boolean isCancelAll = true;
                        for (boolean select : isWeekdaySelect) {
                            if (select) {
                                isCancelAll = false;
                                break;
                            }
                        }
                        if (isCancelAll) {
                            isWeekdaySelect[(int) t.getTag()] = !isWeekdaySelect[(int) t.getTag()];
                        }
                        // The flag is already correct here; this branch repaints the circle and
                        // text color to match it.
                        if (!isWeekdaySelect[(int) t.getTag()]) {
                            isWeekdaySelect[(int) t.getTag()] = false;
                            view.setBackgroundResource(R.drawable.ic_circle_unselect);
                            ((TextView) view).setTextColor(ContextCompat.getColor(activity, R.color.text_disable));
                        } else {
                            isWeekdaySelect[(int) t.getTag()] = true;
                            view.setBackgroundResource(R.drawable.ic_circle_select);
                            ((TextView) view).setTextColor(Color.WHITE);
                        }
                    });
                }
                String startText;
                String endText;
                if (itemBedtime != null) {
                    // An edited entry seeds the shared minutes from its stored from and to values,
                    // and its labels from the hour and minute getters.
                    fromMinutes = itemBedtime.getFrom();
                    toMinutes = itemBedtime.getTo();
                    startText = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), itemBedtime.getFromHour(), itemBedtime.getFromMinute());
                    endText = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), itemBedtime.getToHour(), itemBedtime.getToMinute());
                } else {
                    // A new entry defaults to 21:00 (1260 minutes) to 07:00 (420 minutes).
                    fromMinutes = 21 * 60;
                    toMinutes = 7 * 60;
                    startText = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), 21, 0);
                    endText = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), 7, 0);
                }
                final CircleSeekbarView cs_bedtime = layout.findViewById(R.id.cs_bedtime);
                final TextView tv_range = layout.findViewById(R.id.tv_range);
                final TextView tv_from_value = layout.findViewById(R.id.tv_from_value);
                tv_from_value.setOnClickListener(v -> {
                    // The picker opens at the current start, so 1260 opens at 21:00. Its callback
                    // updates the label, the shared fromMinutes and the seek bar together.
                    DialogUtil.showTimePickerDialog(activity, fromMinutes / 60, fromMinutes % 60, new DialogCallBack() {
                        @Override
                        public void callBack(Object... objects) {
                            int hour = (int) objects[0];
                            int minute = (int) objects[1];
                            String fromText = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), hour, minute);
                            tv_from_value.setText(fromText);
                            fromMinutes = hour * 60 + minute;
                            cs_bedtime.refreshValue(fromMinutes, toMinutes);
                        }
                    });
                });
                tv_from_value.setText(startText);
                final TextView tv_to_value = layout.findViewById(R.id.tv_to_value);
                tv_to_value.setOnClickListener(v -> {
                    // Same flow as the start label, using and updating toMinutes.
                    DialogUtil.showTimePickerDialog(activity, toMinutes / 60, toMinutes % 60, new DialogCallBack() {
                        @Override
                        public void callBack(Object... objects) {
                            int hour = (int) objects[0];
                            int minute = (int) objects[1];
                            String toText = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), hour, minute);
                            tv_to_value.setText(toText);
                            toMinutes = hour * 60 + minute;
                            cs_bedtime.refreshValue(fromMinutes, toMinutes);
                        }
                    });
                });
                tv_to_value.setText(endText);
                cs_bedtime.initialize(1, 5, true, false);
                // Places the seek bar handles at the seeded minutes once initialize has set the
                // view up.
                cs_bedtime.refreshValue(fromMinutes, toMinutes);
                cs_bedtime.setOnTimeChangedListener(new CircleSeekbarView.OnTimeChangedListener() {
                    @Override
                    public void start(final int hour, final int minute) {
                        String fromText = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), hour, minute);
                        tv_from_value.setText(fromText);
                        fromMinutes = hour * 60 + minute;
                        // The range counts forward from start to end, wrapping through midnight.
                        // For 21:00 to 07:00, 420 - 1260 = -840, and adding 1440 gives 600, shown
                        // as 10 and 0. Equal times give a difference of 0, which is not above 0,
                        // so the range becomes 1440.
                        int range = (toMinutes - fromMinutes > 0) ? (toMinutes - fromMinutes) : (toMinutes - fromMinutes + 1440);
                        tv_range.setText(activity.getString(R.string.bed_time_range, range / 60, range % 60));
                    }

                    @Override
                    public void end(final int hour, final int minute) {
                        String toText = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), hour, minute);
                        tv_to_value.setText(toText);
                        toMinutes = hour * 60 + minute;
                        int range = (toMinutes - fromMinutes > 0) ? (toMinutes - fromMinutes) : (toMinutes - fromMinutes + 1440);
                        tv_range.setText(activity.getString(R.string.bed_time_range, range / 60, range % 60));
                    }
                });
                // The Save handler rejects equal start and end times and any overlap with another
                // entry on a selected day. Returning early only skips the callback; the framework
                // still closes the dialog after the click.
                dialog = new android.app.AlertDialog.Builder(activity, R.style.LionicAlertDialog).setTitle(R.string.bed_time_edit).setView(layout).setPositiveButton(R.string.gen_save,
                    (dialogInterface, which) -> {
                        // Collects the selected day indices in ascending order.
                        List<Integer> days = new ArrayList<>();
                        for (int i = 0; i < isWeekdaySelect.length; i++) {
                            if (isWeekdaySelect[i]) {
                                days.add(i);
                            }
                        }
                        // Equal times are detected by comparing the two displayed labels, which
                        // are formatted the same way.
                        boolean sameTime = tv_from_value.getText().equals(tv_to_value.getText());
                        if (sameTime) {
                            Toast.makeText(activity, R.string.err_bedtime_invalid, Toast.LENGTH_LONG).show();
                            return;
                        }
                        boolean overlap = false;
                        // One list per day, 0 to 6, holds pieces of every other entry. i !=
                        // position skips the entry being edited; with -1 nothing is skipped.
                        List<List<ItemBedtime>> itemBedtime2dList = new ArrayList<>();
                        for (int i = 0; i < 7; i++) {
                            itemBedtime2dList.add(new ArrayList<>());
                        }
                        for (int i = 0; i < itemBedtimeList.size(); i++) {
                            if (i != position) {
                                ItemBedtime itemBedtimeTemp = itemBedtimeList.get(i);
                                for (int day : itemBedtimeTemp.getDays()) {
                                    // An entry that crosses midnight is split. For example, day 5
                                    // from 1380 to 60 becomes [1380, 1440) on day 5 and [0, 60) on
                                    // day 6; day 6 wraps to day 0.
                                    if (itemBedtimeTemp.getFrom() > itemBedtimeTemp.getTo()) {
                                        itemBedtime2dList.get(day).add(new ItemBedtime(Collections.singletonList(day), itemBedtimeTemp.getFrom(), 24 * 60, null));
                                        itemBedtime2dList.get((day + 1) % 7).add(new ItemBedtime(Collections.singletonList((day + 1) % 7), 0, itemBedtimeTemp.getTo(), null));
                                    } else {
                                        itemBedtime2dList.get(day).add(new ItemBedtime(Collections.singletonList(day), itemBedtimeTemp.getFrom(), itemBedtimeTemp.getTo(), null));
                                    }
                                }
                            }
                        }
                        // An overlap means the new range and an existing piece share a minute:
                        // each starts before the other ends. The checks stop at the first
                        // overlapping day.
                        for (int day : days) {
                            // The new range crosses midnight when the start is later than the end,
                            // as 1260 > 420 does. It is checked as [1260, 1440) on the chosen day
                            // and [0, 420) on the next day.
                            if (fromMinutes > toMinutes) {
                                for (ItemBedtime itemBedtimeTemp : itemBedtime2dList.get(day)) {
                                    // New range crosses midnight: on its start day it clashes
                                    // with a piece that ends after its start.
                                    if (fromMinutes < itemBedtimeTemp.getTo() && 24 * 60 > itemBedtimeTemp.getFrom()) {
                                        overlap = true;
                                        break;
                                    }
                                }
                                for (ItemBedtime itemBedtimeTemp : itemBedtime2dList.get((day + 1) % 7)) {
                                    // On the following day it clashes if a piece starts at 0, or
                                    // if a piece starts before the new end.
                                    if ((itemBedtimeTemp.getFrom() <= 0 && itemBedtimeTemp.getTo() > 0) || (toMinutes > itemBedtimeTemp.getFrom() && 0 < itemBedtimeTemp.getTo())) {
                                        overlap = true;
                                        break;
                                    }
                                }
                            } else {
                                for (ItemBedtime itemBedtimeTemp : itemBedtime2dList.get(day)) {
                                    // Same-day range: [from, to) against [from, to), so ranges
                                    // that only touch at one minute are allowed and a range that
                                    // holds a whole piece is not.
                                    if (fromMinutes < itemBedtimeTemp.getTo() && toMinutes > itemBedtimeTemp.getFrom()) {
                                        overlap = true;
                                        break;
                                    }
                                }
                            }
                            // Once an overlap is found, the remaining selected days are not
                            // checked.
                            if (overlap) {
                                break;
                            }
                        }
                        if (overlap) {
                            Toast.makeText(activity, R.string.err_bedtime_overlap, Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (dialogCallBack != null) {
                            // The saved entry holds the selected days and the shared minutes.
                            // Copying the edited entry's id lets the caller tell an update from a
                            // new entry; position is passed back as well.
                            ItemBedtime itemBedtimeSave = new ItemBedtime(days, fromMinutes, toMinutes, null);
                            if (itemBedtime != null) {
                                itemBedtimeSave.setId(itemBedtime.getId());
                            }
                            dialogCallBack.callBack(which, itemBedtimeSave, position);
                        }
                    }).setNegativeButton(R.string.gen_cancel, null).setCancelable(false).create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Does not dismiss first, so the bedtime dialog stays open underneath, but the dialog field
     * now refers to the picker. The picker uses 24-hour mode, and the callback gets the hour and
     * minute as boxed ints.
     */
    private static void showTimePickerDialog(final Activity activity, final int hour, final int minute, final DialogCallBack dialogCallBack) {
        if (activity != null) {
            handler.post(() -> (dialog = new TimePickerDialog(activity, (timePicker, h, m) -> {
                if (dialogCallBack != null) dialogCallBack.callBack(h, m);
            }, hour, minute, true)).show());
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Same as showTimePickerDialog but with the framework's holo light theme; it is public and can
     * be called outside the bedtime dialog.
     */
    public static void showTimePickerDialogScroll(final Activity activity, final int hour, final int minute, final DialogCallBack dialogCallBack) {
        if (activity != null) {
            handler.post(() -> (dialog = new TimePickerDialog(activity, android.app.AlertDialog.THEME_HOLO_LIGHT,
                (timePicker, h, m) -> {
                    if (dialogCallBack != null) dialogCallBack.callBack(h, m);
                }, hour, minute, true)).show());
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Unlike most dialogs here this one stays cancelable, so back or an outside tap closes it
     * without any callback.
     */
    public static void showSpeedtestApplyDialog(final Activity activity, final DialogCallBack dialogCallBack) {
        if (activity != null) {
            DialogUtil.dismiss();
            handler.post(() -> (dialog = new AlertDialog.Builder(activity, R.style.LionicAlertDialog)
                .setTitle(R.string.network_traffic_speed_test)
                .setMessage(R.string.network_traffic_speed_test_apply_desc)
                .setPositiveButton(R.string.network_traffic_speed_test_apply_positive, (dialogInterface, which) -> {
                    if (dialogCallBack != null) dialogCallBack.callBack(which);
                }).setNegativeButton(R.string.network_traffic_speed_test_apply_negative, (dialogInterface, which) -> {
                    if (dialogCallBack != null) dialogCallBack.callBack(which);
                }).create())
                .show());
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * All three buttons share one listener, so the callback tells them apart only by which:
     * positive, neutral or negative. A null or empty caption leaves that button out.
     */
    public static void showConfirmDialog(final Activity activity, final String title, final String message, final String positiveCaption,
                                         final String neutralCaption, final String negativeCaption, DialogCallBack dialogCallBack) {
        if (activity != null) {
            DialogUtil.dismiss();
            // Built before the post; the lambda captures dialogCallBack, which stays unchanged.
            DialogInterface.OnClickListener listener = (dialogInterface, which) -> {
                if (dialogCallBack != null) dialogCallBack.callBack(which);
            };
            handler.post(() -> (dialog = new AlertDialog.Builder(activity, R.style.LionicAlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveCaption, listener)
                .setNeutralButton(neutralCaption, listener)
                .setNegativeButton(negativeCaption, listener)
                .setCancelable(false)
                .create())
                .show());
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Does not dismiss first. While a tracked AlertDialog is showing, later calls only replace its
     * message; otherwise a new countdown dialog is shown. Call dismiss() to end the countdown.
     */
    public static void showCountdownDialog(final Activity activity, final String title, final String message) {
        if (activity != null) {
            handler.post(() -> {
                // A new dialog is built when the tracked dialog is not an androidx AlertDialog or
                // is no longer showing. The reference is then replaced without closing the old
                // dialog; a framework AlertDialog or a time picker fails the instanceof test.
                if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
                    dialog = new AlertDialog.Builder(activity, R.style.LionicAlertDialog)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false).create();
                    dialog.show();
                } else {
                    ((AlertDialog) dialog).setMessage(message);
                }
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Runs on the caller's thread with no null check on activity, and the result is not stored in
     * a field, so dismiss() cannot close it. msg is a string resource id, and both buttons only
     * close the dialog.
     */
    public static void showNotifyDialog(final Activity activity, int msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.title_notice);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.caption_confirm, null);
        builder.setNegativeButton(R.string.caption_cancel_button, null);
        builder.show();
    }

    /**
     * dialogCallBack must be non-null, because it is called with no check. It receives 1 for a
     * link tap, 2 for agree and 3 for disagree. No button closes the dialog and back cannot
     * either, so the caller ends it with dismiss().
     */
    public static void showPolicyDialog(final Activity activity, final DialogCallBack dialogCallBack) {
        if (activity != null) {
            DialogUtil.dismiss();
            handler.post(() -> {
                View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_policy, new LinearLayout(activity));
                TextView tv_content = layout.findViewById(R.id.tv_content);
                // The text is txt1, then txt2 as a link, then txt3.
                SpannableStringBuilder spannableString = new SpannableStringBuilder(activity.getString(R.string.dialog_policy_txt1));
                spannableString.append(activity.getString(R.string.dialog_policy_txt2));
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        dialogCallBack.callBack(1);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Setting only the color, without calling super, leaves the link text
                        // without the default underline.
                        ds.setColor(Color.parseColor("#1CC3AF"));
                    }
                };
                // The span range is taken right after txt2 is appended. If txt1 has 10 characters
                // and txt2 has 4, it covers [10, 14). Because the span is exclusive at both ends,
                // appending txt3 does not extend the link.
                spannableString.setSpan(clickableSpan, spannableString.length() - activity.getString(R.string.dialog_policy_txt2).length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.append(activity.getString(R.string.dialog_policy_txt3));
                tv_content.setText(spannableString);
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                tv_content.setMovementMethod(LinkMovementMethod.getInstance());

                Button b_agree = layout.findViewById(R.id.b_agree);
                b_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The choice is saved before the callback runs, so the callback can
                        // already read the stored flag.
                        SharedPrefUtil.putSharedPref("PrefAgreePolicy", true);
                        dialogCallBack.callBack(2);
                    }
                });
                Button b_disagree = layout.findViewById(R.id.b_disagree);
                b_disagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPrefUtil.putSharedPref("PrefAgreePolicy", false);
                        dialogCallBack.callBack(3);
                    }
                });
                // The empty title keeps the layout as the only content.
                dialog = new AlertDialog.Builder(activity, R.style.LionicAlertDialog).setTitle("").setView(layout).setCancelable(false).create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }
}
