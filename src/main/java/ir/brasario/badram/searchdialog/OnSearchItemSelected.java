package ir.brasario.badram.searchdialog;

public interface OnSearchItemSelected {
    /** position is the item's index in the caller's own list. */
    void onClick(int position, SearchListItem searchListItem);

    void onLongClick(int position, SearchListItem searchListItem);
}
