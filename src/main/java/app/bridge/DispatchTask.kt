/*
 * One class serves many unrelated callback interfaces, and each instance is meant for one of them.
 * The constructor fixes kind and fills payload. Each callback then casts payload to the type it
 * expects, so calling a callback on an instance built for another role fails with a
 * ClassCastException. Kind picks the branch in get, onComplete and toString, while the other
 * callbacks ignore kind and rely only on the payload type. Some roles keep mutable state in
 * payload: an atomic state holder updated by a compare-and-set loop, a stream handed out once, or
 * counters and maps created empty.
 */
package app.bridge

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller
import app.analytics.EventLoggerImpl
import app.backend.ContextFactory
import app.clock.WallClock
import app.common.Checks
import app.common.RequestParams
import app.coroutines.ResumableContinuation
import app.dispatch.Dispatchable
import app.errors.UnmatchedBranchException
import app.events.AnalyticsListener
import app.firebase.AppHandle
import app.flow.AtomicState
import app.flowsupport.FlowMarkers
import app.fragment.BaseFragment
import app.inject.InstanceProvider
import app.pairs.PairListBuilder
import app.profile.ResultCallback
import app.provide.DelegateProvider
import app.provide.Provider
import app.registration.Registration
import app.remote.RemoteClient
import app.results.Failures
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
import app.uptime.UptimeClock
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.api.internal.i_2
import com.google.android.gms.internal.firebase_auth_api.t0
import com.google.android.gms.internal.firebase_auth_api.y0_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class DispatchTask : ResultCallback, OnCompleteListener<Any?>, Observer<Any?>, Continuation<Any?, Any?>, Provider<Any?>,
    AnalyticsListener, RemoteCall<RemoteClient, TaskCompletionSource<Any?>>, Dispatchable {

    // selects which of the callbacks below this instance serves
    val kind: Int
    /**
     * Holds the one object this instance works on; its type depends on kind, and takeStream is the
     * only shown method that replaces it after construction.
     */
    var payload: Any?

    constructor(kind: Int) {
        this.kind = kind
        // Kind 6 starts a state holder at States.INITIAL, 9 gets an empty concurrent map with
        // initial capacity 16, 14 gets no payload, and every other kind gets an AtomicInteger at
        // 0. For example, DispatchTask(3) holds a counter, not the continuation onComplete casts
        // to, so a role that needs another payload type only works when built with the (payload,
        // kind) constructor.
        when (kind) {
            6 -> {
                payload = AtomicState(States.INITIAL)
            }
            9 -> {
                payload = ConcurrentHashMap<Any, Any>(16)
            }
            14 -> {
                payload = null
            }
            else -> {
                payload = AtomicInteger(0)
            }
        }
    }

    /**
     * Kind 10 with an AtomicBoolean starting at the given value.
     */
    constructor(initialValue: Boolean) {
        kind = 10
        payload = AtomicBoolean(initialValue)
    }

    /**
     * Kind 19 copies the builder's pairs into a new array at construction, so pairs added to the
     * builder later do not show up in toString.
     */
    constructor(settings: PairListBuilder) {
        kind = 19
        payload = settings.pairs.toTypedArray()
    }

    constructor(holder: Registration, arg: i_2) {
        kind = 28
        payload = holder
    }

    /**
     * General constructor: the caller pairs a kind with a payload of the type that kind's
     * callbacks cast to.
     */
    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Valid only when payload is a state holder, as built for kind 6; reads the current value
     * without taking a lock.
     */
    val currentState: State?
        get() {
            return (payload as AtomicState).read() as State?
        }

    /**
     * The parcel layout must match what the remote stub reads: first the interface token of the
     * service descriptor, then an int, then the RequestParams from payload written into the same
     * parcel.
     */
    override fun accept(client: RemoteClient, taskCompletionSource: TaskCompletionSource<Any?>) {
        val serviceProxy = client.getService()
        val requestParams = payload as RequestParams
        val data = Parcel.obtain()
        data.writeInterfaceToken(serviceProxy.descriptor)
        data.writeInt(1)
        requestParams.writeToParcel(data, 0)
        try {
            // FLAG_ONEWAY makes this a one-way call with no reply parcel. The task is completed
            // with null as soon as the call is sent, not when the remote side finishes.
            serviceProxy.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            // Recycling in finally returns the parcel even when transact throws; in that case the
            // exception propagates and this method leaves the task source uncompleted.
            data.recycle()
        }
        taskCompletionSource.setResult(null)
    }

    override fun onChanged(value: Any?) {
        val fragmentView = value as LifecycleOwner?
        val fragmentInstance = payload as BaseFragment
        // Throws only when a non-null lifecycle owner arrives while the fragment's needsView flag
        // is set; a null value is ignored.
        if (fragmentView != null && fragmentInstance.needsView) {
            throw IllegalStateException(
                "Fragment $fragmentInstance did not return a View from onCreateView() or this was called before onCreateView()."
            )
        }
    }

    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Maps a ProfileInstaller result code to its constant name for the log; codes outside the
     * listed ones log an empty message.
     */
    override fun reportResult(resultCode: Int, extra: Any?) {
        val logMessage = when (resultCode) {
            ProfileInstaller.RESULT_INSTALL_SUCCESS -> "RESULT_INSTALL_SUCCESS"
            ProfileInstaller.RESULT_ALREADY_INSTALLED -> "RESULT_ALREADY_INSTALLED"
            ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION -> "RESULT_UNSUPPORTED_ART_VERSION"
            ProfileInstaller.RESULT_NOT_WRITABLE -> "RESULT_NOT_WRITABLE"
            ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            ProfileInstaller.RESULT_IO_EXCEPTION -> "RESULT_IO_EXCEPTION"
            ProfileInstaller.RESULT_PARSE_EXCEPTION -> "RESULT_PARSE_EXCEPTION"
            ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // The codes for a missing profile, an I/O error and a parse error go to the error log with
        // extra attached as the Throwable; every other code, unknown ones included, is logged at
        // debug level. The code is then passed to the receiver, so this role needs a
        // ProfileInstallReceiver payload.
        if (resultCode != ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND &&
            resultCode != ProfileInstaller.RESULT_IO_EXCEPTION &&
            resultCode != ProfileInstaller.RESULT_PARSE_EXCEPTION
        ) {
            Log.d("ProfileInstaller", logMessage)
        } else {
            Log.e("ProfileInstaller", logMessage, extra as Throwable?)
        }
        (payload as ProfileInstallReceiver).setResultCode(resultCode)
    }

    /**
     * Hands the stream out once: payload is cleared, so a second call returns null, and the caller
     * takes over closing the stream.
     */
    fun takeStream(): InputStream? {
        val stream = payload as InputStream?
        payload = null
        return stream
    }

    /**
     * Merges update into the held state without locks. Replaceable states and States.INITIAL are
     * always overwritten, a ProgressState is replaced only by a strictly higher level, a
     * FinalState never changes, and any other value throws. For example, from progress level 2 an
     * update at level 2 keeps the old state, while one at level 3 replaces it.
     */
    fun updateState(update: State) {
        val stateHolder = payload as AtomicState
        var oldState: Any?
        var newState: Any?
        do {
            // When compareAndSet fails because another thread changed the holder between the read
            // and the write, the loop rereads and recomputes, so the rule is always applied to the
            // latest state.
            oldState = stateHolder.read()
            val oldStateValue = oldState as State?
            newState = when (oldStateValue) {
                is ReplaceableState -> update
                States.INITIAL -> update
                is ProgressState -> if (update.level > oldStateValue.level) update else oldState
                is FinalState -> oldState
                else -> throw UnmatchedBranchException()
            }
            // null is handed to the holder as its marker object
            val nullMarker = FlowMarkers.NULL
            if (oldState == null) {
                oldState = nullMarker
            }
            if (newState == null) {
                newState = nullMarker
            }
        } while (!stateHolder.compareAndSet(oldState, newState))
    }

    /**
     * Builds a new object on every call, chosen by kind. Kind 2 wraps the held Context with a wall
     * clock and an uptime clock. Kind 7 creates a SchemaManager at SCHEMA_VERSION from the
     * provider's context and a fixed name string. Kind 20 asks SessionComponents for the held
     * AppHandle. Every other kind wraps the provider's ConnectedService in a ServiceWrapper.
     */
    override fun get(): Any? {
        when (kind) {
            2 -> {
                val app = payload as InstanceHolder
                val context = app.instance as Context
                return ContextFactory(context, WallClock(), UptimeClock())
            }
            7 -> {
                val contextProvider = payload as InstanceProvider
                val context = contextProvider.get() as Context
                return SchemaManager(SchemaManager.SCHEMA_VERSION, context, "com.google.android.datatransport.events")
            }
            20 -> {
                val app = payload as InstanceHolder
                val appHandle = app.instance as AppHandle
                return SessionComponents.forApp(appHandle)
            }
            else -> {
                val connectedServiceProvider = payload as DelegateProvider
                val connectedService = connectedServiceProvider.get() as ConnectedService
                return ServiceWrapper(connectedService)
            }
        }
    }

    /**
     * Kind 3 completes a coroutine continuation from the task; every other kind treats payload as
     * a CountDownLatch and counts it down once, whatever the task's outcome.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            3 -> {
                val continuation = payload as ResumableContinuation
                val e = task.exception
                // A task with an exception always resumes the continuation with a failure; only a
                // cancelled task without an exception cancels it, with a null cause.
                if (e == null) {
                    if (task.isCanceled) {
                        continuation.cancel(null)
                    } else {
                        continuation.resumeWith(task.result)
                    }
                } else {
                    continuation.resumeWith(Failures.create(e))
                }
                return
            }
            else -> (payload as CountDownLatch).countDown()
        }
    }

    /**
     * A failed task passes its exception through as a new failed task. A successful task must hold
     * a response of type y0_2; otherwise the method throws instead of returning a failed task.
     */
    override fun then(task: Task<Any?>): Any {
        if (!task.isSuccessful) {
            val exception = task.exception
            Checks.requireNonNull(exception)
            return Tasks.forException<Any>(
                exception!!
            )
        }
        val response = task.result!! as t0
        if (response !is y0_2) {
            throw IllegalArgumentException(
                "Response should be an instance of StartTotpMfaEnrollmentResponse but was " + response.javaClass.name + "."
            )
        }
        val sharedSecretKey = response.b
        // The requireNonEmpty checks run before any object is built, so an empty field throws out
        // of then rather than producing a partly filled TotpSecret.
        Checks.requireNonEmpty(
            sharedSecretKey
        )
        val verificationCodeLength = response.d
        Checks.requireNonEmpty(
            verificationCodeLength
        )
        val hashAlgorithm = response.c
        val verificationCodeLength2 = response.e
        val timestamp = response.f
        val sessionInfo = response.a
        Checks.requireNonEmpty(
            sessionInfo
        )
        // The result carries the FirebaseAuth held in payload, so this role needs a FirebaseAuth
        // payload.
        val firebaseAuth = payload as FirebaseAuth
        val totpSecret = TotpSecret(sharedSecretKey, verificationCodeLength, hashAlgorithm, verificationCodeLength2, timestamp, sessionInfo, firebaseAuth)
        return Tasks.forResult(
            totpSecret
        )
    }

    override fun toString(): String {
        when (kind) {
            19 -> {
                // names and values are stored one after the other
                val stringBuilder = StringBuilder()
                val payload = payload as Array<String>
                // Integer division drops a trailing unpaired element; for example ["host", "a",
                // "port", "80"] renders "host: a\nport: 80\n". The index checks cannot fail for i
                // below size, and an out-of-range index would print null.
                val size = payload.size / 2
                for (i in 0 until size) {
                    val key: String? = (2 * i).let { index ->
                        if (index >= 0 && index < payload.size) payload[index] else null
                    }
                    val value: String? = (2 * i + 1).let { index ->
                        if (index >= 0 && index < payload.size) payload[index] else null
                    }
                    val kvPair = "$key: $value\n"
                    stringBuilder.append(kvPair)
                }
                return stringBuilder.toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Forwards the bundle unchanged to the event logger under a fixed origin and event name; a
     * null bundle is passed on as is.
     */
    override fun onAnalyticsEvent(params: Bundle?) {
        val analytics = payload as EventLoggerImpl
        analytics.logEvent("clx", "_ae", params)
    }
}
