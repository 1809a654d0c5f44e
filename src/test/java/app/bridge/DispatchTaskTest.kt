/*
 * Tests DispatchTask, which is built over many kinds of object, each with a number, and acts on
 * what it wraps. The cases cover a one-way binder call, a fragment view check, profile results, a
 * stream handoff, a state holder, providers, coroutine resumption, enrollment mapping, pair
 * listing and event logging. Each test checks only what comes back, what is logged or what the
 * wrapped object sees.
 */
package app.bridge

import android.content.BroadcastReceiver
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.profileinstaller.ProfileInstallReceiver
import app.analytics.EventLoggerImpl
import app.backend.ContextFactory
import app.common.RequestParams
import app.coroutines.ResumableContinuation
import app.errors.UnmatchedBranchException
import app.firebase.AppHandle
import app.fragment.BaseFragment
import app.pairs.PairListBuilder
import app.provide.DelegateProvider
import app.provide.Provider
import app.remote.RemoteClient
import app.remote.ServiceProxy
import app.sessions.ConnectedService
import app.sessions.ServiceWrapper
import app.sessions.SessionComponents
import app.state.FinalState
import app.state.ProgressState
import app.state.ReplaceableState
import app.state.State
import app.state.States
import app.storage.SchemaManager
import app.support.InstanceHolder
import app.totp.TotpSecret
import com.google.android.gms.internal.firebase_auth_api.t0
import com.google.android.gms.internal.firebase_auth_api.y0_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * Robolectric makes Binder, Bundle, SQLite and the application context real, and ShadowLog records
 * Log calls for the asserts.
 */
@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {

    @Test
    fun acceptSendsTheParamsOneWayAndCompletesTheTask() {
        val seen = ArrayList<Any?>()
        val binder = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // enforceInterface throws unless the token written first matches this descriptor,
                // so the call must name the service.
                data.enforceInterface("app.DownloadService")
                // Reads in written order: an int, then the bundle; any other order misparses the
                // parcel.
                seen.addAll(listOf(code, flags, data.readInt(), data.readBundle(javaClass.classLoader)?.getString("group")))
                return true
            }
        }
        val source = TaskCompletionSource<Any?>()
        val params = RequestParams(Bundle().apply { putString("group", "fonts") })

        DispatchTask(params, 1).accept(RemoteClient(ServiceProxy("app.DownloadService", binder)), source)

        // Expected: code 1, the one-way flag, an int of 1, then the group value fonts.
        assertEquals(listOf(1, IBinder.FLAG_ONEWAY, 1, "fonts"), seen)
        assertTrue(source.task.isSuccessful)
        assertNull(source.task.result)
    }

    @Test
    fun fragmentViewCheckThrowsOnlyWhenTheFragmentNeedsAView() {
        val fragment = BaseFragment()
        val owner = object : LifecycleOwner {
            // The getter throws, so the test also proves the check never reads the owner's
            // lifecycle, only whether the owner is null.
            override val lifecycle: Lifecycle get() = throw UnsupportedOperationException()
        }
        DispatchTask(fragment, 1).onChanged(owner)
        fragment.needsView = true
        DispatchTask(fragment, 1).onChanged(null)

        // Only a needed view together with a non-null owner throws; a false flag or a null owner
        // passes.
        val error = assertThrows(IllegalStateException::class.java) { DispatchTask(fragment, 1).onChanged(owner) }
        assertTrue(error.message!!.contains(fragment.toString()))
    }

    private fun receiverWithPendingResult() = ProfileInstallReceiver().apply {
        // as an ordered broadcast hands it, since a receiver takes a result code only then
        pendingResult = BroadcastReceiver.PendingResult(
            0, null, null, BroadcastReceiver.PendingResult.TYPE_UNREGISTERED, true, false, null, 0, 0
        )
    }

    @Test
    fun profileResultIsLoggedAndHandedToTheReceiver() {
        val receiver = receiverWithPendingResult()
        val callback = DispatchTask(receiver, 1)

        // Code 1 sets the result code to 1 and logs RESULT_INSTALL_SUCCESS; the log order follows
        // the call order.
        callback.reportResult(1, null)
        callback.logCompressedProfile()

        assertEquals(1, receiver.resultCode)
        assertEquals(
            listOf("RESULT_INSTALL_SUCCESS", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"),
            ShadowLog.getLogsForTag("ProfileInstaller").map { it.msg }
        )
    }

    @Test
    fun failedProfileResultsAreErrorsWithTheirCauseAndUnknownCodesAreEmpty() {
        val receiver = receiverWithPendingResult()
        val cause = IOException("disk")

        // One receiver gets each code in turn, so its result code is checked before the next call
        // overwrites it.
        for (code in listOf(6, 7, 8)) {
            DispatchTask(receiver, 1).reportResult(code, cause)
            assertEquals(code, receiver.resultCode)
        }
        DispatchTask(receiver, 1).reportResult(99, null)

        val logs = ShadowLog.getLogsForTag("ProfileInstaller")
        assertEquals(
            listOf("RESULT_BASELINE_PROFILE_NOT_FOUND", "RESULT_IO_EXCEPTION", "RESULT_PARSE_EXCEPTION", ""),
            logs.map { it.msg }
        )
        // Failures log at error level with the cause attached; the unknown 99 logs an empty
        // message at debug level and still reaches the receiver.
        assertEquals(listOf(Log.ERROR, Log.ERROR, Log.ERROR, Log.DEBUG), logs.map { it.type })
        assertEquals(listOf(cause, cause, cause, null), logs.map { it.throwable })
        assertEquals(99, receiver.resultCode)
    }

    @Test
    fun takeStreamHandsTheStreamOverOnce() {
        val stream = ByteArrayInputStream(ByteArray(1))
        val holder = DispatchTask(stream, 14)

        // The first take returns the same stream and the holder lets it go, so the second take
        // gets null; a caller must keep the first result.
        assertSame(stream, holder.takeStream())
        assertNull(holder.takeStream())
    }

    @Test
    fun stateHolderStartsInitialAndTakesUpdates() {
        // The one-argument form gives a state holder that starts at the shared INITIAL object.
        val holder = DispatchTask(6)
        assertSame(States.INITIAL, holder.currentState)

        val replaceable = ReplaceableState()
        holder.updateState(replaceable)
        assertSame(replaceable, holder.currentState)
        val progress = ProgressState(2)
        // A replaceable state gives way to any update, even a progress one.
        holder.updateState(progress)
        assertSame(progress, holder.currentState)
    }

    @Test
    fun progressMovesOnlyUpFinalStaysAndAnUnknownStateThrows() {
        val holder = DispatchTask(6)
        val two = ProgressState(2)
        holder.updateState(two)
        // Level 2 is not strictly above 2, so the first object stays.
        holder.updateState(ProgressState(2))
        assertSame(two, holder.currentState)
        val three = ProgressState(3)
        holder.updateState(three)
        assertSame(three, holder.currentState)

        val finished = DispatchTask(6)
        val final = FinalState()
        finished.updateState(final)
        // A final state ignores later updates without throwing.
        finished.updateState(ReplaceableState())
        assertSame(final, finished.currentState)

        val plain = DispatchTask(6)
        // The initial state takes even a plain State, but that state is none of the known kinds,
        // so the next update matches no branch.
        plain.updateState(State(1))
        assertThrows(UnmatchedBranchException::class.java) { plain.updateState(ReplaceableState()) }
    }

    @Test
    fun providersBuildANewObjectOfTheirKindEachCall() {
        val context = RuntimeEnvironment.getApplication()

        // Each get builds a new ContextFactory over the held context.
        val factory = DispatchTask(InstanceHolder(context), 2)
        assertSame(context, (factory.get() as ContextFactory).context)
        assertNotSame(factory.get(), factory.get())

        // Opening writableDatabase runs onCreate on first use and stamps the schema version, here
        // 1.
        val schema = DispatchTask(InstanceHolder(context), 7).get() as SchemaManager
        assertEquals("com.google.android.datatransport.events", schema.databaseName)
        assertEquals(SchemaManager.SCHEMA_VERSION, schema.writableDatabase.version)

        val app = AppHandle()
        assertSame(app, (DispatchTask(InstanceHolder(app), 20).get() as SessionComponents).app)

        val service = ConnectedService()
        // get reads through the delegate to reach the service, then wraps it.
        val delegate = DelegateProvider(object : Provider<ConnectedService> {
            override fun get() = service
        })
        assertSame(service, (DispatchTask(delegate, 1).get() as ServiceWrapper).service)
    }

    /**
     * Lets DispatchTask resume a recording continuation from the task; outcome stays null if the
     * continuation is never resumed.
     */
    private fun resume(task: Task<Any?>): Result<Any?>? {
        var outcome: Result<Any?>? = null
        DispatchTask(ResumableContinuation(Continuation(EmptyCoroutineContext) { outcome = it }), 3).onComplete(task)
        return outcome
    }

    @Test
    fun completedTaskResumesTheContinuationWithItsResult() {
        assertEquals(Result.success("done"), resume(Tasks.forResult("done")))
    }

    @Test
    fun failedTaskResumesWithItsExceptionCancelledCancelsAndOtherKindsCountDown() {
        val failure = IOException("lost")
        // The same exception object comes back, not a wrapper.
        assertSame(failure, resume(Tasks.forException(failure))!!.exceptionOrNull())
        assertTrue(resume(Tasks.forCanceled())!!.exceptionOrNull() is CancellationException)

        val latch = CountDownLatch(1)
        // Completing any task counts the latch down once, from 1 to 0.
        DispatchTask(latch, 4).onComplete(Tasks.forResult(null))
        assertEquals(0, latch.count)
    }

    /**
     * Arguments in constructor order: session info, secret, hash algorithm, code length as text,
     * numeric code length, timestamp.
     */
    private fun response(secret: String = "SECRET", codeLength: String = "6", session: String = "session") =
        y0_2(session, secret, "SHA1", codeLength, 30, 1700000000L)

    @Test
    fun enrollmentResponseBecomesATotpSecret() {
        val auth = FirebaseAuth()
        val result = DispatchTask(auth, 1).then(Tasks.forResult(response())) as Task<*>

        val secret = result.result as TotpSecret
        // Fields map across as b to sharedSecretKey, d to verificationCodeLength, c to
        // hashAlgorithm, e to verificationCodeLength2, f to timestamp and a to sessionInfo.
        assertEquals(
            listOf("SECRET", "6", "SHA1", 30, 1700000000L, "session"),
            listOf(secret.sharedSecretKey, secret.verificationCodeLength, secret.hashAlgorithm,
                secret.verificationCodeLength2, secret.timestamp, secret.sessionInfo)
        )
        assertSame(auth, secret.firebaseAuth)
    }

    @Test
    fun enrollmentPassesFailuresOnAndRefusesOtherResponsesAndEmptyValues() {
        val task = DispatchTask(FirebaseAuth(), 1)
        val failure = IOException("offline")
        // A failed input task is not thrown; the returned task fails with that same exception.
        assertSame(failure, (task.then(Tasks.forException(failure)) as Task<*>).exception)

        assertThrows(IllegalArgumentException::class.java) { task.then(Tasks.forResult(object : t0 {})) }
        // An empty secret, an empty code length text or an empty session info is each refused on
        // its own.
        for (empty in listOf(response(secret = ""), response(codeLength = ""), response(session = ""))) {
            assertThrows(IllegalArgumentException::class.java) { task.then(Tasks.forResult(empty)) }
        }
    }

    @Test
    fun listingPrintsEachPairAndDropsAnOddLastEntry() {
        val settings = PairListBuilder()
        settings.pairs += listOf("host", "local", "port", "80", "orphan")

        // Each pair prints as name, colon, space, value and newline; the unpaired last entry is
        // dropped.
        assertEquals("host: local\nport: 80\n", DispatchTask(settings).toString())
    }

    @Test
    fun analyticsEventIsLoggedAsCrashEvent() {
        val params = Bundle().apply { putString("fatal", "1") }
        // Logged with origin clx and name _ae; the params print through Bundle's toString.
        DispatchTask(EventLoggerImpl(), 1).onAnalyticsEvent(params)

        val message = ShadowLog.getLogsForTag("EventLogger").single().msg
        assertTrue(message, message.startsWith("origin=clx, name=_ae, params=Bundle"))
    }
}
