package bralaLin.Chat;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.daldaro.sqlite.ChatDataSource;
import com.taldevel.iq.R;

import org.junit.Test;

public class ExploreTest extends ChatTest
{
	@Test
	public void explore() throws Exception
	{
		loggedIn(true);
		Device harbor = new Device("8216");
		harbor.send("8214", "Hello Jane");
		waitFor("stored", () -> new ChatDataSource(app()).getActiveThreadByExtension("8216") > 0);
		long thread = new ChatDataSource(app()).getActiveThreadByExtension("8216");
		ActiveChatSession session = open(ActiveChatSession.class, new Intent(app(), ActiveChatSession.class).putExtra("module_name", "Chat").putExtra("Extension", "8216").putExtra("threadId", thread));
		System.out.println("EXPLORE texts1:\n" + texts(session.getWindow().getDecorView()));
		((EditText) session.findViewById(R.id.Chat_ActiveChatSession_ChatTextEdit)).setText("Hi Tom");
		session.findViewById(R.id.Chat_ActiveChatSession_SendChatButton).performClick();
		waitFor("received", () -> harbor.received.contains("Hi Tom"));
		long end = System.currentTimeMillis() + 1500;
		waitFor("time", () -> System.currentTimeMillis() > end);
		ListView list = session.findViewById(R.id.Chat_ActiveChatSession_ChatsList);
		System.out.println("EXPLORE children " + list.getChildCount() + " count " + list.getAdapter().getCount());
		System.out.println("EXPLORE texts2:\n" + texts(session.getWindow().getDecorView()));
	}
}
