/*
 * Tests the ship information item list, reached the way a guest would reach it, through the home
 * page's side menu. openFromTheMenu finds the SHIP INFORMATION menu row and clicks it. It then
 * builds ItemsList from the started intent into mController, which later lets a test destroy the
 * screen. list, openItem and shownDialog read the accordion of items, expand one row and find the
 * latest visible dialog with a given text. The tests cover listing items, an item's video and
 * contact request, hiding what an item lacks, server refusals, and a contact request still pending
 * when the screen is destroyed.
 */
package bralaLin.GeneralInformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import bralaLin.BaseClasses.BaseVideoActivity;
import bralaLin.Controls.DigiErrorDialog;
import bralaLin.FlexPage.Widgets.GeneralInfoAccordionWidget;
import bralaLin.FullMenu.HomePage;

public class ItemsListTest extends AppTest
{
	/**
	 * Kept so a test can pause, stop and destroy the screen it opened.
	 */
	private ActivityController<ItemsList> mController;

	/** Opens Ship Information from the home page's side menu, as a guest would. */
	private ItemsList openFromTheMenu()
	{
		HomePage home = open(HomePage.class, new Intent());
		ExpandableListView menu = home.findViewById(R.id.UniversalMenuFragment_LinearLayout_UniversalMenuListView);
		waitFor("the Ship Information menu item", () -> position(menu, "SHIP INFORMATION") >= 0);
		int at = position(menu, "SHIP INFORMATION");
		// performItemClick gets the row view, position and id from the menu's adapter, as a real
		// tap on that row would supply them.
		menu.performItemClick(menu.getAdapter().getView(at, null, menu), at, menu.getAdapter().getItemId(at));
		Intent intent = nextStartedActivity();
		assertEquals(ItemsList.class.getName(), intent.getComponent().getClassName());
		// The intent from the menu is fed into a fresh ActivityController, so the test holds the
		// controller of the screen it uses.
		mController = Robolectric.buildActivity(ItemsList.class, intent).setup();
		return mController.get();
	}

	private static int position(ExpandableListView menu, String name)
	{
		// Header rows are skipped. The loop returns the first position whose trimmed text equals
		// name, or -1 when none does, which lets the wait above poll for the menu item.
		for (int i = menu.getHeaderViewsCount(); i < menu.getAdapter().getCount(); i++)
		{
			if (texts(menu.getAdapter().getView(i, null, menu)).trim().equals(name))
			{
				return i;
			}
		}
		return -1;
	}

	private static ViewGroup list(ItemsList screen)
	{
		ViewGroup scroll = screen.findViewById(R.id.GeneralInformation_ItemList_ScrollView);
		// Returns null until the scroll view holds the accordion widget, so callers can poll it
		// with waitFor.
		return scroll.getChildCount() > 0 && scroll.getChildAt(0) instanceof GeneralInfoAccordionWidget ? (ViewGroup) scroll.getChildAt(0) : null;
	}

	/** Taps the row of the item named name and returns the container its details open in. */
	private View openItem(ItemsList screen, String name)
	{
		ViewGroup list = list(screen);
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View row = list.getChildAt(i);
			// Item rows are the children tagged with a Boolean whose text starts with the name on
			// its own line; the row's details open in the next child, at i + 1.
			if (row.getTag() instanceof Boolean && texts(row).startsWith(name + "\n"))
			{
				row.performClick();
				View details = list.getChildAt(i + 1);
				waitFor("the details of " + name, () -> texts(details).contains(name));
				return details;
			}
		}
		fail("no item " + name);
		return null;
	}

	private static Dialog shownDialog(String text)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null unless the latest dialog is showing and contains text, so the result works as a
		// waitFor condition.
		return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text) ? dialog : null;
	}

	@Test
	public void showsTheTopicsItemsAndAnItemsDetailsVideoAndContactMe()
	{
		connect(true);
		ItemsList screen = openFromTheMenu();
		waitFor("the items", () -> list(screen) != null && texts(list(screen)).contains("Medical Center"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.GeneralInformation_ItemList_ScrollView).getVisibility());
		// The item list is requested for TopicId 1.
		assertEquals(1, JsonParser.parseString(ship.requests("GetItemList").get(0).body).getAsJsonObject().get("TopicId").getAsInt());
		// Each item row shows its name followed by its description.
		assertTrue(texts(list(screen)).startsWith("Guest Services\nOpen 24 hours on Deck 5.\nMedical Center\nDeck 2, forward."));

		View details = openItem(screen, "Guest Services");
		assertTrue(texts(details).contains("Guest Services\nOpen 24 hours on Deck 5."));
		View play = details.findViewById(R.id.GeneralInformation_ItemDetails_VideoPlayGraphic);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		Intent video = nextStartedActivity();
		assertEquals(BaseVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(ship.address() + "/video/guest-services.mp4", video.getStringExtra("VideoUrl"));

		details.findViewById(R.id.GeneralInformation_ItemDetails_ButtonContactMe).performClick();
		// Contact Me first asks for confirmation; confirming closes that popup and sends ContactMe
		// with item 501, section 4 and topic 1.
		Dialog confirm = shownDialog("Guest Services will call your stateroom. Continue?");
		confirm.findViewById(R.id.GeneralInformation_ItemDetails_ContactMeConfirmOkButton).performClick();
		waitFor("the thank-you", () -> shownDialog("Thank you. Guest Services will call you shortly.") != null);
		assertFalse(confirm.isShowing());
		JsonObject sent = JsonParser.parseString(ship.requests("ContactMe").get(0).body).getAsJsonObject();
		assertEquals(501, sent.get("ItemId").getAsInt());
		assertEquals(4, sent.get("SectionId").getAsInt());
		assertEquals(1, sent.get("TopicId").getAsInt());
	}

	@Test
	public void detailsOfferOnlyWhatTheItemHasAndAContactWithoutPopupIsSentAtOnce()
	{
		connect(true);
		// Medical Center has no video and no DisplayContactMe, while Shore Desk has
		// DisplayContactMe true, so only Shore Desk offers the contact button.
		ship.answer("GeneralInformationService", "GetItemList", "{\"ResponseHeader\":{\"IsSuccess\":true,\"ErrorCode\":0},\"Items\":{\"Items\":["
				+ "{\"Id\":12,\"TopicId\":1,\"SectionId\":4,\"Name\":\"Medical Center\",\"Description\":\"Deck 1 forward.\",\"Graphic\":{}},"
				+ "{\"Id\":13,\"TopicId\":1,\"SectionId\":5,\"Name\":\"Shore Desk\",\"Description\":\"Deck 4.\",\"Graphic\":{},\"DisplayContactMe\":true}]}}");
		ship.answer("GeneralInformationService", "ContactMe", "{\"ResponseHeader\":{\"IsSuccess\":false,\"ErrorCode\":5001,\"ErrorDescription\":\"The Shore Desk is closed today.\"}}");
		ItemsList screen = openFromTheMenu();
		waitFor("the items", () -> list(screen) != null && texts(list(screen)).contains("Shore Desk"));

		View medical = openItem(screen, "Medical Center");
		assertEquals(View.GONE, medical.findViewById(R.id.GeneralInformation_ItemDetails_ButtonContactMe).getVisibility());
		assertEquals(View.GONE, medical.findViewById(R.id.GeneralInformation_ItemDetails_VideoPlayGraphic).getVisibility());

		View shoreDesk = openItem(screen, "Shore Desk");
		shoreDesk.findViewById(R.id.GeneralInformation_ItemDetails_ButtonContactMe).performClick();
		// The click sends ContactMe at once with no confirm popup, and the refusal appears as a
		// DigiErrorDialog reading code and description.
		waitFor("the server's message", () -> ShadowDialog.getLatestDialog() instanceof DigiErrorDialog && shownDialog("5001: The Shore Desk is closed today.") != null);
		assertEquals(13, JsonParser.parseString(ship.requests("ContactMe").get(0).body).getAsJsonObject().get("ItemId").getAsInt());

		// the guest leaves before another request fails to reach the server
		Dialog refused = ShadowDialog.getLatestDialog();
		refused.dismiss();
		// An address with nothing listening makes the next contact request fail; holdWebCalls
		// keeps that call pending until the screen has been destroyed.
		settings().setServiceAddress("http://127.0.0.1:1");
		holdWebCalls();
		shoreDesk.findViewById(R.id.GeneralInformation_ItemDetails_ButtonContactMe).performClick();
		mController.pause().stop().destroy();
		releaseWebCalls();
		// The latest dialog is still the dismissed refusal, so the failure arriving after destroy
		// opened no new dialog.
		assertEquals(refused, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aRefusedItemListShowsTheServersMessageAndClosesTheList()
	{
		connect(true);
		ship.answer("GeneralInformationService", "GetItemList", "{\"ResponseHeader\":{\"IsSuccess\":false,\"ErrorCode\":5002,\"ErrorDescription\":\"This topic is not available.\"}}");
		ItemsList screen = openFromTheMenu();
		waitFor("the server's message", () -> shownDialog("5002: This topic is not available.") != null);
		// Dismissing the error with its button closes the list screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.ErrorDialogButton).performClick();
		waitFor("the list to close", screen::isFinishing);
	}
}
