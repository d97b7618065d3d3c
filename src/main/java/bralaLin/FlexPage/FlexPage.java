/*
 * Hosts a flex page whose module code comes from the launching intent's "module_code" extra, and
 * is null when that extra is absent. Widget removal, load-finished scrolling and teardown go to
 * inherited helpers; the response, state and error callbacks do nothing.
 */
package bralaLin.FlexPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.daldaro.types.digiglass.core.GetFlexPageResponse;

public class FlexPage extends AbstractBaseFlexActivity {
	
	String moduleCode = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		Intent intent = getIntent();
		
		if (intent != null)
		{
			Bundle extras = intent.getExtras();
			
			String module_code = extras != null ? extras.getString("module_code") : null;
			
    		if (module_code != null)
    			moduleCode = module_code;
		}
		
		// The extra is read before the base class's creation runs, so getModuleCodeName already
		// returns it if asked during creation.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public String getModuleCodeName() {
		
		return moduleCode;
	}

	@Override
	public void getFlexPageResponseComplete(GetFlexPageResponse response) {

	}

	@Override
	public FragmentActivity getFragmentActivity() {
		
		return this;
	}	
	
	@Override
	protected void checkState(int stateIn) {

	}

	@Override
	public void onError(String message, Exception exception) {

		
	}

	@Override
	public void removeWidgetFragment(String fragment_name_key) {

		removeWidget(fragment_name_key);
    }
	
	@Override
    public void dataWidgetLoadingFinished(boolean resetScreenTop)
    {

		if (resetScreenTop)
			ScrollToTop();
    }
	
    @Override
    public void onDestroy()
    {
    	// Fragments are removed before the base class tears the activity down.
    	clearFragments();
    	super.onDestroy();
    }
}
