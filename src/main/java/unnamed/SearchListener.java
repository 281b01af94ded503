/*
 * Four callbacks cover the search view's life: opening, closing, each text edit and submission.
 */
package unnamed;

/**
 * Told by YPYFragmentActivity.setupSearchView what happens in the options menu's search view.
 */
public interface SearchListener {
    void onSearchOpened();

    void onSearchClosed();

    void onQueryTextChange(String newText);

    void onQueryTextSubmit(String query);
}
