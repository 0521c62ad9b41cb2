/*
 * Contract for supplying the Volley HurlStack through which the app opens its HTTP connections.
 */
package it.allianz.bonusdrive.connection;

import com.android.volley.toolbox.HurlStack;

public interface ConnectionProvider
{

	HurlStack getConnectionFactory();

}
