package bralaLin.Widgets.SideMenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;

import bralaLin.FullMenu.HomePage;

public class UniversalMenuFragmentTest extends AppTest
{
	@Test
	public void explore()
	{
		connect(true);
		HomePage home = open(HomePage.class, new Intent());
		ExpandableListView list = home.findViewById(R.id.UniversalMenuFragment_LinearLayout_UniversalMenuListView);
		waitFor("the menu groups", () -> list.getExpandableListAdapter().getGroupCount() > 1);
		waitFor("the day", () -> texts(list).contains("AT SEA"));
		System.out.println("MENU>>> " + texts(list));
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View v = list.getAdapter().getView(i, null, list);
			System.out.println("ROW " + i + " " + texts(v).replace('\n', '|'));
		}
	}
}
