// Stand-in for the Facebook SDK's Response, which can't be had here: a plain answer to a
// Request.
package com.facebook;

public class Response {
}
