/*
 * Shows notes matching a search in a RecyclerView and highlights the query in each row's title.
 * setItems stores the list and query together; onBindViewHolder passes through bindItem to the
 * holder's bind, which fills the row and then calls highlightQuery. highlightQuery finds matches
 * on a background thread and posts the styled text back to the main thread. A row click looks up
 * the note at the holder's current adapter position and reports its id, password and checklist
 * flag to the listener.
 */
package notepad.note.notas.notes.notizen.widget.oneByOne;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.Note;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyTextView;

/**
 * Adapter for search results: each row shows a note's title and date, a badge for a checklist and
 * an icon for a password, with the query highlighted in the title.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnResultClickListener {
        void onResultClick(int id, String password, boolean isChecklist);
    }
    /**
     * Starts empty so getItemCount returns 0 before setItems is called.
     */
    private ArrayList<Note> items = new ArrayList<>();

    private OnResultClickListener listener;
    /**
     * Shared by all rows; each bind highlights this same query.
     */
    private String query;

    public void bindItem(SearchResultAdapter.ResultViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        return new ResultViewHolder(v);
    }


    public void setItems(ArrayList<Note> items, String query) {
        this.items.clear();
        this.items = items;
        this.query = query;
    }

    public void setOnResultClickListener(OnResultClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates only ResultViewHolder instances.
        bindItem((ResultViewHolder) holder, position);
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {
        private MyTextView titleView;
        private MyTextView subtitleView;
        private ImageView iconView;
        private ImageView badgeView;

        ResultViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.noteText);
            iconView = itemView.findViewById(R.id.optionList);
            badgeView = itemView.findViewById(R.id.lockNote);
            // INVISIBLE hides the indicator but keeps its space in the row layout.
            itemView.findViewById(R.id.drag_indicator).setVisibility(View.INVISIBLE);


            itemView.setOnClickListener(view -> {
                try {
                    // If the row has no adapter position or no listener is set, this throws and
                    // the catch turns the click into a no-op.
                    Note item = items.get(getAdapterPosition());
                    listener.onResultClick(item.getId(), item.getPassword(), item.hasChecklist());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });


        }

        private void bind(int position) {
            // Any exception, such as a null title or password, skips the remaining steps, so a
            // recycled row keeps its earlier values for views not yet set.
            try {
                // An empty title falls back to the note's content.
                if (!items.get(position).getTitle().equals("")) {
                    titleView.setText(items.get(position).getTitle());
                } else {


                    titleView.setText(items.get(position).getContent());
                }
                subtitleView.setText(items.get(position).getDate());
                if (items.get(position).hasChecklist()) {
                    badgeView.setVisibility(View.VISIBLE);

                } else {
                    badgeView.setVisibility(View.GONE);
                }
                // The icon shows only for notes with a password.
                if (items.get(position).getPassword().equals("")) {
                    iconView.setVisibility(View.GONE);

                } else {
                    iconView.setVisibility(View.VISIBLE);
                }
                // Runs last because highlightQuery reads the text just placed in the title.
                highlightQuery(titleView, query);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void highlightQuery(MyTextView textView, String query) {
            // Each call gets its own thread, so highlights for different binds may finish in any
            // order.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            // The text is read on the main thread so the background task never touches the view.
            String text = textView.getText().toString();
            // Only the row's latest task may set its text, so a late task of an earlier bind is
            // dropped.
            Object task = new Object();
            textView.setTag(task);
            executor.execute(() -> {
                final String lowerCaseText = text.toLowerCase();
                final Spannable spannable = new SpannableString(text);
                int colorWithAlpha = Color.parseColor("#B0827E7A"); // #AARRGGBB: semi-transparent grey highlight

                // This first search only decides whether the loop runs; the loop repeats it from
                // the same position.
                int startIndex = lowerCaseText.indexOf(query.toLowerCase());
                int endIndex;
                // With an empty query indexOf keeps returning a position even past the end, so the
                // count bound is what ends the loop.
                for (int count = 0; count < lowerCaseText.length() && startIndex != -1; count++) {
                    startIndex = lowerCaseText.indexOf(query.toLowerCase(), startIndex);
                    if (startIndex == -1) {
                        break;
                    }
                    endIndex = startIndex + query.length();
                    spannable.setSpan(new BackgroundColorSpan(colorWithAlpha), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Stepping one past the match start keeps overlapping matches: "banana" with
                    // "an" gets spans 1–3 and 3–5, and "aaa" with "aa" gets 0–2 and 1–3.
                    startIndex = startIndex + 1;
                }
                // setText must run on the main thread, so the finished span is posted to the main
                // looper.
                handler.post(() -> {
                    if (textView.getTag() == task) textView.setText(spannable, TextView.BufferType.SPANNABLE);
                });
            });
            // The thread ends once its one task is done.
            executor.shutdown();
        }
    }
}
