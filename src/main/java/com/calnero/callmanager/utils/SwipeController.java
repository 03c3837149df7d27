package com.calnero.callmanager.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swiping a row to the left uncovers one button at its right end instead of removing the row.
 * The row stays open until the next touch on the list: a touch on the button calls
 * onRightClicked with the row's position, any touch closes the row. The list's item decoration
 * draws the button by calling onDraw(Canvas, label).
 */
public class SwipeController extends ItemTouchHelper.Callback {

    private static final float BUTTON_WIDTH_DP = 90;
    private static final float TEXT_SIZE_SP = 16;

    private SwipeControllerActions buttonsActions;
    private float buttonWidth;
    private float textSize;
    private ButtonsState buttonShowedState = ButtonsState.GONE;
    /**
     * The row being swiped or left open.
     */
    private RecyclerView.ViewHolder currentItemViewHolder;
    private RecyclerView recyclerView;

    public SwipeController(SwipeControllerActions buttonsActions, Context context) {
        this.buttonsActions = buttonsActions;
        buttonWidth = BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        textSize = TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Never called: the threshold and escape velocity below cannot be reached, so a released row
     * always comes back instead of leaving the list.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    /**
     * ItemTouchHelper starts a swipe only after a move to the left past the touch slop, so every
     * released swipe leaves its row open on the button.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            currentItemViewHolder = viewHolder;
            buttonShowedState = ButtonsState.GONE;
            listenForButtonTouch((RecyclerView) viewHolder.itemView.getParent());
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && currentItemViewHolder != null) {
            buttonShowedState = ButtonsState.RIGHT_VISIBLE;
        }
    }

    /**
     * While the row slides back after the release, it stops where the button begins.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (buttonShowedState == ButtonsState.RIGHT_VISIBLE && viewHolder == currentItemViewHolder) {
            dX = Math.min(dX, -buttonWidth);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Called when the row is back in place; the open row keeps its button uncovered.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (buttonShowedState == ButtonsState.RIGHT_VISIBLE && viewHolder == currentItemViewHolder) {
            viewHolder.itemView.setTranslationX(-buttonWidth);
        }
    }

    private void listenForButtonTouch(RecyclerView list) {
        if (recyclerView == list) {
            return;
        }
        recyclerView = list;
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (buttonShowedState != ButtonsState.RIGHT_VISIBLE || e.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                View itemView = currentItemViewHolder.itemView;
                int position = currentItemViewHolder.getAdapterPosition();
                boolean onButton = getButtonRect(itemView).contains(e.getX(), e.getY());
                itemView.setTranslationX(0);
                buttonShowedState = ButtonsState.GONE;
                currentItemViewHolder = null;
                rv.invalidate();
                if (onButton && position != RecyclerView.NO_POSITION) {
                    buttonsActions.onRightClicked(position);
                }
                // The touch is used up here, so it neither clicks nor swipes the rows.
                return true;
            }
        });
    }

    /**
     * The button's place in the list: the right end of the row, as wide as the button.
     */
    private RectF getButtonRect(View itemView) {
        return new RectF(itemView.getRight() - buttonWidth, itemView.getTop(), itemView.getRight(), itemView.getBottom());
    }

    /**
     * Draws the open row's button, labelled with the given text.
     */
    public void onDraw(Canvas c, String label) {
        if (currentItemViewHolder == null) {
            return;
        }
        RectF button = getButtonRect(currentItemViewHolder.itemView);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.RED);
        c.drawRect(button, p);
        p.setColor(Color.WHITE);
        p.setTextSize(textSize);
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText(label, button.centerX(), button.centerY() - (p.descent() + p.ascent()) / 2, p);
    }
}
