/*
 * Keeps one shared, static copy of event options fetched from the EventService GetEventOptions
 * call, and builds a fixed list of half-hour time labels. retrieveOptions only starts the request.
 * The listener fills the shared field later, when the reply arrives, so getOptions throws until a
 * reply has been parsed. A reply that fails to parse is ignored and leaves whatever value was
 * there before. getTimeList does not depend on the options at all.
 */
package bralaLin.Tickets;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.tickets.GetEventOptionsRequest;
import com.daldaro.types.digiglass.tickets.GetEventOptionsResponse;
import com.daldaro.types.digiglass.tickets.Options;

class Common
{
    /**
     * Null until the first reply is parsed, and shared by every caller of getOptions.
     */
    private static Options _options = null;

    /**
     * Get the options.
     */
    public static Options getOptions() throws Exception
    {
        if (_options == null)
        {
            // Reached whenever retrieveOptions has not been called or its reply has not yet
            // arrived or parsed.
            throw new Exception("Tickets options now available");
        }
        return _options;
    }

    /**
     * Retrieve the options.
     */
    public static void retrieveOptions() throws Exception
    {
        // get the settings
        Settings settings = Settings.getInstance();

        // create a request object and set any properties
        GetEventOptionsRequest request = new GetEventOptionsRequest();

        // create a request object
        WebServiceRequest webServiceRequest = new WebServiceRequest(
                settings.getServiceAddress(),
                "EventService",
                "GetEventOptions",
                GSON.getInstance().toJson(request, GetEventOptionsRequest.class));

        // create an async web service call
        WebServiceAsync webService = new WebServiceAsync(
                new WebServiceAsync.WebServiceListener<WebServiceResponse>()
                {
                    @Override
                    public void onWebServiceTaskComplete(
                            WebServiceResponse result)
                    {
                        // parse the response and keep the options; failures are ignored
                        try
                        {
                            // A null or malformed result throws here and lands in the empty catch,
                            // so the earlier options stay in place.
                            GetEventOptionsResponse response = GSON.getInstance().fromJson(
                                    result.response,
                                    GetEventOptionsResponse.class);
                            // Replaces any earlier options, including with null if the reply
                            // carries none.
                            _options = response.Options;
                        }
                        catch (Exception e)
                        {

                        }
                    }
                });

        // execute
        webService.execute(webServiceRequest);
    }

    /**
     * Builds an array of times in 30 minute intervals.
     */
    public static String[] getTimeList()
    {
        // build the time list
        boolean isAm = true;
        // 48 labels are 2 halves of the day, times 12 hours, times 2 labels (":00" and ":30") per
        // hour.
        String[] times = new String[48];
        int timeIndex = 0;
        // Starting at 12 makes the first label "12:00 am", so the list runs from midnight.
        int hour = 12;
        for (int i = 0; i < 2; i++)
        {
            for (int j = 0; j < 12; j++)
            {
                times[timeIndex] = Integer.toString(hour) + ":00 " + (isAm ? "am" : "pm");
                times[timeIndex + 1] = Integer.toString(hour) + ":30 " + (isAm ? "am" : "pm");
                // The clock goes 12, 1, 2, ..., 11. After 11 the else branch makes it 12 again, so
                // the second pass starts at 12 pm.
                if (hour == 12)
                {
                    hour = 1;
                }
                else
                {
                    hour++;
                }
                // Each hour fills two slots, so the index ends at 48 after 24 hours, exactly
                // filling the array.
                timeIndex = timeIndex + 2;
            }
            // When this line runs, hour is back at 12, so entry 24 is "12:00 pm" and entry 47 is
            // "11:30 pm".
            isAm = false;
        }
        // return the array of times
        return times;
    }
}
