/*
 * Central table of action strings for intents sent between the app's components, grouped by
 * feature into nested classes of constants. A sender and a receiver must use the same string, so
 * changing a value here changes which intents a receiver matches. Most values carry the
 * bralaLin.BralaLinService prefix followed by a group segment. The Sip dialer actions and the
 * Menu, RoomMessaging and Gcm groups use other prefixes.
 */
package com.daldaro.common;

public class IntentAction
{
	public static class Chat
	{
		/**
		 * Chat events are grouped under the bralaLin.BralaLinService.Chat prefix, while some
		 * constant names differ from their values, such as REGISTRATION_NOTIFICATION and
		 * UNREGISTER.
		 */
		public static final String SEND_MESSAGE = "bralaLin.BralaLinService.Chat.SEND_MESSAGE";
		/**
		 * Each of the three error outcomes of sending a chat message has its own action, so a
		 * receiver can handle an invalid extension, an offline extension or an unknown error
		 * separately.
		 */
		public static final String SEND_MESSAGE_ERRORINVALIDEXTENSION =
			"bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERRORINVALIDEXTENSION";
		public static final String SEND_MESSAGE_ERROREXTENSIONOFFLINE =
			"bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERROREXTENSIONOFFLINE";
		public static final String SEND_MESSAGE_ERRORUNKNOWN = "bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERRORUNKNOWN";
		public static final String SEND_MESSAGE_NOT_AUTHORIZED =
				"bralaLin.BralaLinService.Chat.SEND_MESSAGE_NOT_AUTHORIZED";
		public static final String CHAT_RECEIVED = "bralaLin.BralaLinService.Chat.CHAT_RECEIVED";
		public static final String CHAT_GCM_RECEIVED = "bralaLin.BralaLinService.Chat.CHAT_GCM_RECEIVED";
		public static final String CHAT_OFFLINEMESSAGES = "bralaLin.BralaLinService.Chat.CHAT_OFFLINEMESSAGES";
		public static final String SOCKET_NETWORK_ERROR_NOTIFICATION =
			"bralaLin.BralaLinService.Chat.SOCKET_NETWORK_ERROR_NOTIFICATION";
		public static final String REGISTRATION_NOTIFICATION =
			"bralaLin.BralaLinService.Chat.CHAT_REGISTRATION_NOTIFICATION";
		public static final String MESSAGE_DELIVERED = "bralaLin.BralaLinService.Chat.MESSAGE_DELIVERED";
		public static final String LOGIN_FAIL_DEVICENOTREGISTERED =
			"bralaLin.BralaLinService.Chat.LOGIN_ERRORNOTREGISTERED";
		public static final String STAFF_SESSION_START = "bralaLin.BralaLinService.Chat.STAFF_SESSION_START";
		public static final String LOGIN_REGISTERED = "bralaLin.BralaLinService.Chat.LOGIN_REGISTERED";
		public static final String STAFF_MESSAGE = "bralaLin.BralaLinService.Chat.STAFF_MESSAGE";
		public static final String STAFF_SESSION_END = "bralaLin.BralaLinService.Chat.STAFF_SESSION_END";
		public static final String UNREGISTER = "bralaLin.BralaLinService.Chat.CHAT_UNREGISTER";
		public static final String SOCKET_DISCONNECTED = "bralaLin.BralaLinService.Chat.SOCKET_DISCONNECTED";
	}

	public static class Connect
	{
		/**
		 * Connection events sit under the Connect segment of the same prefix. The corporate
		 * notification is a separate action from the plain connect notification, so a receiver
		 * must register for both to get both.
		 */
		public static final String CONNECTION_SERVICE_CONNECT_NOTIFICATION =
			"bralaLin.BralaLinService.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION";
		public static final String CONNECTION_UNREGISTER_DEVICE =
			"bralaLin.BralaLinService.Connect.CONNECTION_UNREGISTER_DEVICE";
		public static final String CONNECTION_SERVICE_CORPORATE_CONNECT_NOTIFICATION =
			"bralaLin.BralaLinService.Connect.CONNECTION_SERVICE_CORPORATE_CONNECT_NOTIFICATION";
	}

	public static class ModulePackage
	{
		/**
		 * PACKAGE_REFRESH sits directly under the service prefix with no group segment. The check
		 * action uses a PurchasedPackages segment rather than ModulePackage.
		 */
		public static final String PACKAGE_REFRESH =
			"bralaLin.BralaLinService.PACKAGE_REFRESH";
		public static final String MODULEPACKAGE_PACKEAGE_CHECK =
			"bralaLin.BralaLinService.PurchasedPackages.PURCHASEDPACKEAGES_CHECK";
	}

	public static class Sip
	{
		/**
		 * Actions sent to the SIP dialer component use the com.digiSipDialer prefix rather than
		 * bralaLin.
		 */
		public static final String ACTION_SIP_HANG_UP = "com.digiSipDialer.phone.action.HANG_UP";
		public static final String ACTION_SIP_ANSWER_CALL = "com.digiSipDialer.phone.action.ANSWER_CALL";
		public static final String ACTION_SIP_MUTE = "com.digiSipDialer.phone.action.MUTE";
		public static final String ACTION_SIP_TOGGLE_MUTE = "com.digiSipDialer.phone.action.TOGGLE_MUTE";
		public static final String ACTION_SIP_SEND_TONE = "com.digiSipDialer.phone.action.SEND_TONE";
		public static final String ACTION_SIP_MAKE_CALL = "com.digiSipDialer.phone.action.MAKE_CALL";
		public static final String ACTION_SIP_CALL_UI = "com.digiSipDialer.phone.action.INCALL";
		public static final String ACTION_SIP_REGISTER = "com.digiSipDialer.phone.action.REGISTER";
		/**
		 * Registration and call changes are reported under the dialer's service segment, while
		 * commands sent to the dialer use phone.action.
		 */
		public static final String ACTION_SIP_REGISTRATION_CHANGED =
			"com.digiSipDialer.service.REGISTRATION_CHANGED";
		public static final String ACTION_SIP_CALL_CHANGED =
			"com.digiSipDialer.service.CALL_CHANGED";
		public static final String ACTION_SIP_UNREGISTER =
			"com.digiSipDialer.phone.action.UNREGISTER";

		//notification intents
		public static final String INCOMING_CALL =
			"bralaLin.BralaLinService.Sip.INCOMING_CALL";
		/**
		 * Like INCOMING_CALL, this action and CALL_LOG_CHECKED use the bralaLin prefix with a Sip
		 * segment rather than the dialer prefix.
		 */
		public static final String VOICEMAIL_NOTIFICATION =
			"bralaLin.BralaLinService.Sip.SIP_VOICEMAIL_NOTIFICATION";
		public static final String CALL_LOG_CHECKED =
			"bralaLin.BralaLinService.Sip.CALL_LOG_CHECKED";
	}

	public static class Menu
	{
		/**
		 * The universal and communication menu actions extend MENU_ITEMS by one segment. Intent
		 * action matching compares whole strings, though, so a receiver for MENU_ITEMS does not
		 * also get the longer actions.
		 */
		public static final String MENU_ITEMS = "com.daldaro.menu.items";
		public static final String MENU_ITEMS_UNIVERSALMENU =
			"com.daldaro.menu.items.universal_menu";
		public static final String MENU_ITEMS_COMMUNICATIONMENU =
			"com.daldaro.menu.items.communication_menu";
	}

	public static class RoomMessaging
	{
		public static final String UNREAD_MESSAGES_COUNT_NOTIFICATION =
			"com.daldaro.roommessaging.unreadnotification";
	}

	public static class Gcm
	{
		/**
		 * The GCM group uses its own com.daldaro.service.gcm prefix and is separate from the Chat
		 * group's CHAT_GCM_RECEIVED.
		 */
		public static final String REGISTER_NOTIFICATION = "com.daldaro.service.gcm.register-notification";
		public static final String TEST_MESSAGE = "com.daldaro.service.gcm.test";
		public static final String SIP_CALL = "com.daldaro.service.gcm.SIP_CALL";
	}

}
