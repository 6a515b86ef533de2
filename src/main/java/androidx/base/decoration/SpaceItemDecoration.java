package androidx.base.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Puts space pixels between the rows (and between the columns) of a list laid out in columns. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int columns;
    private final int space;

    public SpaceItemDecoration(int columns, int space) {
        this.columns = columns;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % columns;
        outRect.left = column * space / columns;
        outRect.right = space - (column + 1) * space / columns;
        // Every row but the first gets the space above it.
        if (position >= columns) {
            outRect.top = space;
        }
    }
}
