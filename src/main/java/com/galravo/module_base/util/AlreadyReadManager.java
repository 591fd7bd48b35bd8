/*
 * Drives a read-agreement pair: a note TextView that acts as a checkbox and a button that is
 * enabled while the note is checked. The manager listens to both views, toggles the check on note
 * taps and forwards button taps to OnReadClickListener. isReadyToShowButton records whether the
 * last tap checked the note; changeShowStatus keeps that choice, otherwise it resets to unchecked.
 */
package com.galravo.module_base.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;

/**
 * Description：已阅读管理器
 */

public class AlreadyReadManager extends OnNonDoubleClickListener {

    private final TextView tvReadNote;
    private final Button btnRead;
    private OnReadClickListener mOnReadClickListener;
    //是否准备显示按钮
    private boolean isReadyToShowButton = false;


    public AlreadyReadManager(@NonNull TextView tvReadNote, @NonNull Button btnRead) {
        this.tvReadNote = tvReadNote;
        this.btnRead = btnRead;

        this.tvReadNote.setOnClickListener(this);
        this.btnRead.setOnClickListener(this);

        resetViewStatus();
    }

    private void resetViewStatus() {
        changeReadNoteClickStatus(true);
    }

    /**
     * A value of true shows the unchecked drawable and disables the button; false shows the
     * checked drawable and enables it.
     */
    public void changeReadNoteClickStatus(boolean isSelected) {
        tvReadNote.setCompoundDrawablesWithIntrinsicBounds(isSelected ? R.drawable.ic_checkbox_2_nor : R.drawable.ic_checkbox_2_checked, 0, 0, 0);
        btnRead.setEnabled(!isSelected);
    }

    public void changeShowStatus(int visibility) {
        tvReadNote.setVisibility(visibility);
        btnRead.setVisibility(visibility);
        if (!isReadyToShowButton) {
            resetViewStatus();
        }
    }

    @Override
    public void onNonDoubleClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_read_note) {

            // Toggles on the button state: a disabled button (unchecked) becomes checked and
            // enabled with the flag true; an enabled one goes back to unchecked and disabled with
            // the flag false.
            isReadyToShowButton = !btnRead.isEnabled();
            changeReadNoteClickStatus(btnRead.isEnabled());

        } else if (id == R.id.btn_read) {
            if (null != mOnReadClickListener) {
                mOnReadClickListener.onReadClick();
            }
        }
    }

    public void resetIsReadyButton() {
        // Clears the kept choice, so the next changeShowStatus call resets the views to unchecked.
        isReadyToShowButton = false;
    }

    public void setOnReadClickListener(OnReadClickListener onReadClickListener) {
        this.mOnReadClickListener = onReadClickListener;
    }

    public void setReadBtnText(String text) {
        if (btnRead != null && !TextUtils.isEmpty(text)) {
            btnRead.setText(text);
        }
    }

    public interface OnReadClickListener {
        void onReadClick();
    }
}
