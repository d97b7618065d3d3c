package bralaLin.Excursions;

/**
 * @param <T> the type to return when an item is selected.
 * @category listens for a selection to be made in a {@link ListPickerView}.
 *
 */
public interface ListPickerListener<T>
{
	/**
	 * Is called when an item is selected in the {@link ListPickerView}
	 * @param item
	 */
	abstract void onItemSelected(T item);
}
