/*
 * Fragment for one transaction's details, created through newInstance with the transaction
 * serialized as a JSON string in its arguments. onCreateView inflates the shared details layout.
 * onActivityCreated then reads the argument back, parses it with GSON into a Transaction and calls
 * populateDetails. Any exception from that step is passed to the widget listener that the host
 * supplies through setWidgetFragmentListener.
 */
package bralaLin.AccountReview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldaro.common.GSON;
import com.daldaro.types.digiglass.accountreview.Transaction;
import com.taldevel.iq.R;

import bralaLin.FlexPage.Widgets.BaseWidgetFragment;

public class TransactionDetailsFragment extends Fragment {
	
	/**
	 * Supplied by the host. Within this class it is only used to report errors from
	 * onActivityCreated.
	 */
	private BaseWidgetFragment.WidgetFragmentListener mWidgetFragmentListener;
	private View _fragmentView = null;
	private String mDayName;
	
	public String getDayName() {
		return mDayName;
	}

	public void setDayName(String dayName) {
		mDayName = dayName;
	}

	public BaseWidgetFragment.WidgetFragmentListener getWidgetFragmentListener() {
		return mWidgetFragmentListener;
	}

	public void setWidgetFragmentListener(
			BaseWidgetFragment.WidgetFragmentListener widgetFragmentListener) {
		this.mWidgetFragmentListener = widgetFragmentListener;
	}
	
	/**
	 * Create a new instance of TransactionDetailsFragment, providing the
	 * serialized transaction as an argument.
	 */
	static public final TransactionDetailsFragment newInstance(String transactionString) {
		// The transaction travels in the arguments Bundle rather than a field, so the framework
		// can recreate the fragment with the same data.
		TransactionDetailsFragment transactionDetailsFragment = new TransactionDetailsFragment();

		//Supply the serialized transaction as an argument.
		Bundle args = new Bundle();
		args.putString("transactionString", transactionString);
		transactionDetailsFragment.setArguments(args);
		
		return transactionDetailsFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // attachToRoot is false because the framework adds the returned view to the container
	    // itself.
	    _fragmentView = inflater.inflate(R.layout.calendaritemdetails_fragment, container, false);
	    return _fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		try
		{
			// getArguments returns null if the fragment was built without newInstance. The
			// resulting exception, like a JSON parse failure, is handled by the catch below.
			Bundle bundle = getArguments();
			GSON.getInstance().fromJson(bundle.getString("transactionString"), Transaction.class);
			populateDetails();
		}
		catch (Exception ex)
		{
				// mWidgetFragmentListener is dereferenced here, so the host must call
				// setWidgetFragmentListener before this point for errors to be reported. The first
				// argument is always null.
				mWidgetFragmentListener.onError(null, ex);
		}
	    
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}

	private void populateDetails()
	{
		
	}
}
