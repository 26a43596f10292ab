/*
 * Declares the application class, which adds nothing to Application.
 */
package nortavo.creothoughts.com.nortavo

import android.app.Application

class MyApp : Application()
