package world.newapp.yash.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of pictures, one image cell each, that the effect, sticker and My Creation lists share,
 * with the tap listener that their screens put on the list.
 */
public abstract class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    private final int cellWidth, cellHeight;

    /** A cell is cellDp high, and as wide, or as wide as its column when fillWidth is set. */
    protected ImageAdapter(Context context, int cellDp, boolean fillWidth) {
        this.context = context;
        // dp to px, truncated. 56 dp at density 2.0 gives 112 px.
        cellHeight = (int) (cellDp * context.getResources().getDisplayMetrics().density);
        // MATCH_PARENT fills the grid column, whatever the column's width.
        cellWidth = fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : cellHeight;
    }

    /** The picture of the item at position. */
    protected abstract Drawable loadImage(int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView cell = new ImageView(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(cellWidth, cellHeight));
        cell.setPadding(4, 4, 4, 4);
        // An anonymous subclass is needed because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageDrawable(loadImage(position));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Turns a tap on an item of the list into onItemClick, and a long press into onItemLongClick,
     * each with the item's view and adapter position.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector detector;
        private final OnItemClickListener listener;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
                                         final OnItemClickListener listener) {
            this.listener = listener;
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes detector.onTouchEvent report true on the up of a tap,
                    // which is when onItemClick fires.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The item is the one under the point where the press started.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
            View child = view.findChildViewUnder(e.getX(), e.getY());
            // Only events over an item reach the detector. A tap between items gives no click.
            if (child != null && detector.onTouchEvent(e)) {
                listener.onItemClick(child, view.getChildAdapterPosition(child));
            }
            // This never intercepts, so scrolling and the items' own handling carry on.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
