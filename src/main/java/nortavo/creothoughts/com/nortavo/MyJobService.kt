/*
 * Runs a scheduled job whose only work is one log line, and finishes inside the start callback.
 */
package nortavo.creothoughts.com.nortavo

import android.util.Log
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

class MyJobService : JobService() {

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        Log.d(TAG, "Performing long running task in scheduled job")
        // False tells the dispatcher that no work continues after this returns.
        return false
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        // False asks that a stopped job not be retried.
        return false
    }

    companion object {
        private var TAG = "MyJobService"
    }
}
