// Stand-in for the Facebook SDK's FacebookRequestError, which can't be had here: the error a
// Response carries when its Request failed. Callers only check whether there is one.
package com.facebook;

/**
 * Empty here, unlike the SDK's class, which carries an error code and message.
 */
public class FacebookRequestError {
}
