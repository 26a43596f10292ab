/*
 * Activity that only inflates the privacy-policy layout when created; it reads no intent extras
 * and keeps no state.
 */
package nortavo.creothoughts.com.nortavo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the app's privacy policy text.
 */
class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
    }
}
