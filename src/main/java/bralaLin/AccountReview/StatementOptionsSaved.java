/*
 * Confirmation screen shown after statement options are saved. Its only control is a close button,
 * which hands Navigator an intent for AccountReviewLanding.
 */
package bralaLin.AccountReview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daldaro.common.Navigator;
import com.daldaro.common.logging.Logger;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiButton;
import bralaLin.FullMenu.Frame;

public class StatementOptionsSaved extends Frame 
{
	private DigiButton mClose;
	
	//// Methods 
	
	@Override
	public void onCreate(Bundle saveInstanceState) 
	{
		try
		{
			super.onCreate(saveInstanceState, R.layout.accountreview_statementoptionssaved);

			mClose = (DigiButton)findViewById(R.id.AccountReview_StatementOptionsSaved_CloseButton);
			
			mClose.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					// The intent targets the landing screen, not the options screen that led here.
					Intent intent = new Intent(StatementOptionsSaved.this, AccountReviewLanding.class);
					Navigator.getInstance().navigate(intent);
				}
			});
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}	
	}
	
	/**
	 * Nothing on this screen reacts to connection state changes.
	 */
	@Override
	protected void checkState(int state) {}
}
