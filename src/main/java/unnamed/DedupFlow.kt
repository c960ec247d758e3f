/*
 * Runs fourteen suspend lambda bodies, chosen by caseId, through one coroutine class. invoke calls
 * create, which builds a fresh instance for the body and casts the captured values, then starts it
 * with invokeSuspend. Each body is a state machine on label. It sets label before a call that may
 * suspend and returns the suspension marker if the call suspends. On resume it re-enters at the
 * matching branch once throwOnFailure has checked the result. The bodies load and show items on
 * the main dispatcher, update and read preferences, wait on player listeners, fetch a channel page
 * over HTTP and drain an actor's message queue.
 */
package unnamed

import android.net.Uri
import android.util.Log
import org.quarerix.app.PlayerActivity
import org.quarerix.app.TVPlayerActivity
import org.quarerix.app.models.StreamOption
import java.util.Arrays

/**
 * Several suspend lambda bodies sharing one class. [caseId] selects the body, [receiver] holds the
 * first captured value (or the lambda argument) and [capturedArg] the second captured value.
 */
class DedupFlow : SuspendLambda, TwoArgFunction {
    /**
     * Resume point of the state machine. It is 0 on the first entry, each body accepts its own
     * higher values, and any other value ends in an illegal-state error.
     */
    @JvmField
    var label: Int = 0

    /**
     * create passes this value on to the new instance, so invoke runs the same body that was set
     * up here.
     */
    @JvmField
    val caseId: Int

    /**
     * Cast to a different type in each body, for example a ProviderApi in case 0 and a
     * PreferenceKey in case 5.
     */
    @JvmField
    val capturedArg: Any?

    @JvmField
    var receiver: Any?

    constructor(receiver: Any?, capturedArg: Any?, completion: Continuation?, caseId: Int) : super(2, completion) {
        this.caseId = caseId
        this.receiver = receiver
        this.capturedArg = capturedArg
    }

    /**
     * Leaves receiver null. create then sets it from its value argument in cases 1, 3, 9 and the
     * default case, while case 10 keeps it null.
     */
    constructor(capturedArg: Any?, completion: Continuation?, caseId: Int) : super(2, completion) {
        this.caseId = caseId
        this.capturedArg = capturedArg
        this.receiver = null
    }

    /**
     * The new instance runs the body rather than this one, so each call gets its own label and
     * fields. The Unit argument serves as a successful result for the first entry.
     */
    override fun invoke(value: Any?, completion: Any?): Any? =
        (create(completion as Continuation, value) as DedupFlow).invokeSuspend(UnitValue.INSTANCE)

    /**
     * Cases 1, 3, 9 and the default take the lambda argument as receiver. Case 10 keeps only
     * capturedArg, and the other cases copy this instance's receiver and ignore value.
     */
    override fun create(completion: Continuation, value: Any?): Continuation {
        val captured = capturedArg
        return when (caseId) {
            0 -> DedupFlow(receiver as CollectionItemsFragment?, captured as ProviderApi?, completion, 0)
            1 -> {
                val flow = DedupFlow(captured as List<*>?, completion, 1)
                flow.receiver = value
                flow
            }
            2 -> DedupFlow(receiver as TwoArgFunction?, captured as DataState?, completion, 2)
            3 -> {
                val flow = DedupFlow(captured as DataStoreImpl?, completion, 3)
                flow.receiver = value
                flow
            }
            4 -> DedupFlow(receiver as PreferenceStorage?, captured as EditAction?, completion, 4)
            5 -> DedupFlow(receiver as PreferenceStorage?, captured as PreferenceKey?, completion, 5)
            6 -> DedupFlow(receiver as UriOpener?, captured as Uri?, completion, 6)
            7 -> DedupFlow(receiver as PlayerSession?, captured as PlayerActivity?, completion, 7)
            8 -> DedupFlow(receiver as String?, captured as ChannelStreamViewModel?, completion, 8)
            9 -> {
                val flow = DedupFlow(captured as ArrayList<*>?, completion, 9)
                flow.receiver = value
                flow
            }
            10 -> DedupFlow(captured as SimpleActor?, completion, 10)
            11 -> DedupFlow(receiver as PlayerSession?, captured as TVPlayerActivity?, completion, 11)
            12 -> DedupFlow(receiver as String?, captured as TVPlayerActivity?, completion, 12)
            else -> {
                val flow = DedupFlow(captured as ResultHelperCollector?, completion, 13)
                flow.receiver = value
                flow
            }
        }
    }

    /**
     * Dispatches on caseId. Within each body, label 0 is the first entry and higher labels are
     * resumes after a known suspension point.
     */
    override fun invokeSuspend(result: Any?): Any? {
        var outcome: Any? = result
        var done: Any? = UnitValue.INSTANCE
        val captured = capturedArg
        val suspended: Any? = CoroutineSingletons.COROUTINE_SUSPENDED
        when (caseId) {
            0 -> {
                val fragment = receiver as CollectionItemsFragment
                val state = label
                // Label 4 is the resume after the error block ran on the main dispatcher, so only
                // its result is checked.
                if (state == 4) {
                    CoroutineChecks.throwOnFailure(outcome)
                    return done
                }
                if (state < 0 || state > 3) {
                    Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                if (state == 0) {
                    CoroutineChecks.throwOnFailure(outcome)
                }
                // Each resume branch from label 1 on, the cache lookup, loadItems and the display
                // step all run inside this try. Any Exception from them goes to the error path
                // below.
                val error: Exception = try {
                    if (state == 3) {
                        CoroutineChecks.throwOnFailure(outcome)
                        return done
                    }
                    var items: List<*>? = null
                    if (state == 2) {
                        CoroutineChecks.throwOnFailure(outcome)
                    } else {
                        if (state == 0) {
                            Dispatchers.defaultDispatcher
                            label = 1
                            // Label 1: the UiTask runs on the main dispatcher before the cache is
                            // read, and the body waits for it.
                            if (Builders.withContext(MainDispatcherLoader.dispatcher, UiTask(fragment, null, 0), this) === suspended) {
                                return suspended
                            }
                        } else {
                            CoroutineChecks.throwOnFailure(outcome)
                        }
                        // Items already loaded for this collection are taken from the cache
                        items = StateHolder.cache[fragment.collectionId] as List<*>?
                        if (items == null) {
                            // On a cache miss the items come from loadItems. If it suspends, the
                            // resume at label 2 finds them in outcome.
                            label = 2
                            outcome = (captured as ProviderApi).loadItems(fragment.collectionId, fragment.collectionKind, this)
                            if (outcome === suspended) {
                                return suspended
                            }
                        }
                    }
                    // Items is still null after a cache miss or on a label 2 resume, so the loaded
                    // result in outcome is used. A null result from loadItems stays null and is
                    // passed on as null.
                    if (items == null) {
                        items = outcome as List<*>?
                    }
                    Dispatchers.defaultDispatcher
                    label = 3
                    // Label 3: the items are handed to a main-dispatcher block, and a resume at
                    // label 3 just returns.
                    if (Builders.withContext(MainDispatcherLoader.dispatcher, SuspendBlock(fragment, items, null, 1), this) === suspended) {
                        return suspended
                    }
                    return done
                } catch (e: Exception) {
                    e
                }
                // Reached only when a step inside the try threw. The message is logged, and the
                // error is given to a main-dispatcher block under label 4, so its resume returns
                // at once.
                Logs.log("Error loading items: ", error.message, "CollectionItemsFragment")
                Dispatchers.defaultDispatcher
                label = 4
                if (Builders.withContext(MainDispatcherLoader.dispatcher, SuspendBlock(fragment, error, null, 2), this) !== suspended) {
                    return done
                }
                return suspended
            }
            1 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        CoroutineChecks.throwOnFailure(outcome)
                    } else {
                        Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    CoroutineChecks.throwOnFailure(outcome)
                    val source = receiver as PlayerSource?
                    val items = captured as List<*>?
                    label = 1
                    // The loader's own result is dropped; the body returns Unit or the suspension
                    // marker.
                    if (StreamLoaders.loadAtresStream(items, source, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }
            2 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        CoroutineChecks.throwOnFailure(outcome)
                    } else {
                        Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    CoroutineChecks.throwOnFailure(outcome)
                    val transform = receiver as TwoArgFunction
                    val data = (captured as DataState).value
                    label = 1
                    // Unlike most bodies, this one returns whatever transform returns, including
                    // the suspension marker. The lambda's result is therefore the transform
                    // applied to the state's value.
                    outcome = transform.invoke(data, this)
                }
                return outcome
            }
            3 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        CoroutineChecks.throwOnFailure(outcome)
                    } else {
                        Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    CoroutineChecks.throwOnFailure(outcome)
                    val message = receiver as UpdateMessage?
                    val store = captured as DataStoreImpl?
                    label = 1
                    // The update message is the lambda argument; handleUpdate's result is dropped,
                    // and only its suspension is passed up.
                    if (DataStoreImpl.handleUpdate(store, message, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }
            4 -> {
                val storage = receiver as PreferenceStorage
                // Marks that an edit is running on this thread so nested edits can be rejected
                val editing = storage.insideEdit
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        // On resume, a failed update clears the flag before rethrowing, so a later
                        // edit on this thread is not refused.
                        CoroutineChecks.throwOnFailure(outcome)
                    } catch (e: Throwable) {
                        editing.set(false)
                        throw e
                    }
                } else {
                    CoroutineChecks.throwOnFailure(outcome)
                    // A true flag means an edit is already running, so this one is refused before
                    // it can wait on updateData.
                    if (Equality.areEqual(editing.get(), true)) {
                        Exceptions.throwIllegalState("Don't call JavaDataStorage.edit() from within an existing edit() callback.\nThis causes deadlocks, and is generally indicative of a code smell.\nInstead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. ")
                        return null
                    }
                    // The flag stays true while updateData is suspended. It is cleared on every
                    // exit after this point, including failures and the cast below.
                    editing.set(true)
                    try {
                        val dataStore = storage.dataStore
                        // The EditAction is wrapped twice, first in a SuspendBlock and then in a
                        // TransformBlock, before it reaches updateData.
                        val block = SuspendBlock(captured as EditAction?, null, 5)
                        label = 1
                        outcome = dataStore.updateData(TransformBlock(block, null, 1), this)
                        if (outcome === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        editing.set(false)
                        throw e
                    }
                }
                val preferences = try {
                    // The updated Preferences returned by updateData become the body's result.
                    outcome as Preferences?
                } catch (e: Throwable) {
                    editing.set(false)
                    throw e
                }
                editing.set(false)
                return preferences
            }
            5 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineChecks.throwOnFailure(outcome)
                } else {
                    CoroutineChecks.throwOnFailure(outcome)
                    val data = ((receiver as PreferenceStorage).dataStore.delegate as StoreDelegate).data
                    label = 1
                    // Only the first Preferences snapshot from the store's data flow is read; the
                    // flow is not collected further.
                    outcome = Flows.first(data, this)
                    if (outcome === suspended) {
                        return suspended
                    }
                }
                val preferences = outcome as Preferences?
                if (preferences != null) {
                    val key = captured as PreferenceKey
                    var stored: Any? = preferences.map[key]
                    // ByteArray values are copied, so changes the caller makes to the returned
                    // array do not reach the array held in the snapshot.
                    if (stored is ByteArray) {
                        stored = Arrays.copyOf(stored, stored.size)
                    }
                    if (stored != null) {
                        return stored
                    }
                }
                // A missing preference reads as -1
                return -1L
            }
            6 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        CoroutineChecks.throwOnFailure(outcome)
                    } else {
                        Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    CoroutineChecks.throwOnFailure(outcome)
                    val handler = (receiver as UriOpener).handler
                    val uri = captured as Uri?
                    label = 1
                    // The handler is taken from the UriOpener receiver; open's result is dropped
                    // and only its suspension is passed up.
                    if (handler.open(uri, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }
            7 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        CoroutineChecks.throwOnFailure(outcome)
                    } else {
                        Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    CoroutineChecks.throwOnFailure(outcome)
                    val session = receiver as PlayerSession
                    val activity = captured as PlayerActivity?
                    label = 1
                    // Suspends until the player listener resumes the continuation
                    val waiter = CancellableContinuationImpl(1, ContinuationIntrinsics.intercepted(this))
                    // Cancellability is set up before the listener is registered, so cancellation
                    // during the wait reaches the handler below.
                    waiter.initCancellability()
                    val callback = ResumeCallback(waiter, 0)
                    // The callback gets the waiter with tag 0, while case 11 uses tag 1 for the TV
                    // activity.
                    session.listeners.add(callback)
                    // If this coroutine is cancelled while waiting, CancelCallback receives the
                    // activity and the session.
                    waiter.invokeOnCancellation(CancelCallback(activity, session, 0))
                    // The suspension marker comes back unless the waiter was already resumed; in
                    // that case the body finishes with Unit.
                    if (waiter.getResult() === suspended) {
                        done = suspended
                    }
                }
                return done
            }
            8 -> {
                val viewModel = captured as ChannelStreamViewModel
                val state = label
                // Label 3 is the resume after the error block ran, so only its result is checked.
                if (state == 3) {
                    CoroutineChecks.throwOnFailure(outcome)
                    return done
                }
                if (state < 0 || state > 2) {
                    Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // The first UiTask runs outside the try, so a failure there or in its label 1
                // resume is not logged here and is thrown to the caller.
                if (state == 0) {
                    CoroutineChecks.throwOnFailure(outcome)
                    Dispatchers.defaultDispatcher
                    label = 1
                    if (Builders.withContext(MainDispatcherLoader.dispatcher, UiTask(viewModel, null, 3), this) === suspended) {
                        return suspended
                    }
                } else if (state == 1) {
                    CoroutineChecks.throwOnFailure(outcome)
                }
                val error: Exception = try {
                    if (state == 2) {
                        CoroutineChecks.throwOnFailure(outcome)
                        return done
                    }
                    // The request is built from the receiver URL and sent with the blocking
                    // execute call on whichever dispatcher runs this body.
                    val builder = RequestBuilder()
                    builder.url(receiver as String?)
                    builder.header(
                        "User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36"
                    )
                    val request = HttpRequest(builder)
                    val client = viewModel.httpClient
                    val response = HttpCall(client, request).execute()
                    // Movies starts as the empty list, so a non-successful status shows an empty
                    // result, and the response is closed in that case.
                    var movies: Any? = EmptyList.INSTANCE
                    if (response.isSuccessful) {
                        val body = response.body
                        // A null body is parsed as an empty string.
                        val responseBody = body?.string() ?: ""
                        movies = ChannelStreamViewModel.parse(viewModel, responseBody)
                    } else {
                        response.close()
                    }
                    Dispatchers.defaultDispatcher
                    label = 2
                    // Label 2: the parsed movies go to a main-dispatcher block, and a resume at
                    // label 2 just returns.
                    if (Builders.withContext(MainDispatcherLoader.dispatcher, SuspendBlock(viewModel, movies, null, 8), this) === suspended) {
                        return suspended
                    }
                    return done
                } catch (e: Exception) {
                    e
                }
                // Catches any Exception from the request, the parsing or the display step. The
                // error is logged and given to a main-dispatcher block under label 3.
                Logs.log("Error: ", error.message, "ProgramMovies")
                Dispatchers.defaultDispatcher
                label = 3
                if (Builders.withContext(MainDispatcherLoader.dispatcher, SuspendBlock(viewModel, error, null, 9), this) !== suspended) {
                    return done
                }
                return suspended
            }
            9 -> {
                val scope = receiver as CoroutineScope?
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        CoroutineChecks.throwOnFailure(outcome)
                    } else {
                        Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    CoroutineChecks.throwOnFailure(outcome)
                    val sources = captured as ArrayList<*>
                    // The list is presized from the source list, so there is one slot for each
                    // job.
                    val deferreds = ArrayList<Any?>(CollectionSizes.sizeOrDefault(sources))
                    val size = sources.size
                    var index = 0
                    while (index < size) {
                        val source = sources[index]
                        index++
                        deferreds.add(Builders.async(scope, AsyncBlock(source as SourceItem?, null, 2)))
                    }
                    // Receiver is cleared once every job has started, so the suspended coroutine
                    // no longer holds the scope.
                    receiver = null
                    label = 1
                    // The list of jobs goes to Closeables.close, and its result, including a
                    // suspension marker, becomes the body's result.
                    outcome = Closeables.close(deferreds, this)
                }
                return outcome
            }
            10 -> {
                val actor = captured as SimpleActor
                val state = label
                if (state != 0) {
                    // Label 1 resumes after receive, with the message in outcome, and label 2
                    // resumes after the consumer handled one message.
                    if (state != 1) {
                        if (state != 2) {
                            Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        CoroutineChecks.throwOnFailure(outcome)
                    } else {
                        // On a label 1 resume, the consumer saved in receiver before the receive
                        // handles the message that arrived.
                        val consumer: TwoArgFunction = receiver as DedupFlow
                        CoroutineChecks.throwOnFailure(outcome)
                        receiver = null
                        label = 2
                        if (consumer.invoke(outcome, this) === suspended) {
                            return suspended
                        }
                    }
                    // Each handled message decrements remainingMessages. Reaching 0 ends the body,
                    // so a count of 2 handles two messages and then returns Unit.
                    if ((actor.remainingMessages as AtomicCounter).value.decrementAndGet() == 0) {
                        return done
                    }
                } else {
                    CoroutineChecks.throwOnFailure(outcome)
                    // The first entry requires at least one pending message; otherwise it fails
                    // with Check failed.
                    if ((actor.remainingMessages as AtomicCounter).value.get() <= 0) {
                        Exceptions.throwIllegalState("Check failed.")
                        return null
                    }
                }
                // Consumes queued messages until no pending message is left
                while (true) {
                    // Checked before each message, so cancelling the actor's scope stops the loop
                    // between messages.
                    CoroutineChecks.ensureActive((actor.scope as CoroutineScope).coroutineContext())
                    val consumer: TwoArgFunction = actor.consumeMessage as DedupFlow
                    val queue = actor.messageQueue as BufferedChannel
                    // The consumer is kept in receiver across the receive so that a label 1 resume
                    // can still reach it.
                    receiver = consumer
                    label = 1
                    val message = BufferedChannel.receive(queue, this)
                    if (message === suspended) {
                        // Breaking out of the loop returns the suspension marker. The pending
                        // receive or consumer call resumes the body later at label 1 or 2.
                        break
                    }
                    receiver = null
                    label = 2
                    if (consumer.invoke(message, this) === suspended) {
                        break
                    }
                    if ((actor.remainingMessages as AtomicCounter).value.decrementAndGet() == 0) {
                        return done
                    }
                }
                return suspended
            }
            11 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        CoroutineChecks.throwOnFailure(outcome)
                    } else {
                        Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    CoroutineChecks.throwOnFailure(outcome)
                    val session = receiver as PlayerSession
                    val activity = captured as TVPlayerActivity?
                    label = 1
                    // Suspends until the player listener resumes the continuation
                    val waiter = CancellableContinuationImpl(1, ContinuationIntrinsics.intercepted(this))
                    waiter.initCancellability()
                    // Same waiting pattern as case 7, but the callback gets tag 1 and the cancel
                    // handler gets the TV activity.
                    val callback = ResumeCallback(waiter, 1)
                    session.listeners.add(callback)
                    waiter.invokeOnCancellation(CancelCallback(activity, session, 1))
                    if (waiter.getResult() === suspended) {
                        done = suspended
                    }
                }
                return done
            }
            12 -> {
                // The TV player's resolveStreamUrl: the stream options of a channel made at runtime.
                CoroutineChecks.throwOnFailure(outcome)
                // Runs without suspending or checking label and returns resolveStreamUrl's result
                // directly.
                return TVPlayerActivity.resolveStreamUrl(captured as TVPlayerActivity, receiver as String)
            }
            else -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        CoroutineChecks.throwOnFailure(outcome)
                    } else {
                        Exceptions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    CoroutineChecks.throwOnFailure(outcome)
                    val element = receiver
                    val collector = captured as ResultHelperCollector
                    label = 1
                    // Forwards the lambda argument held in receiver to the collector; a suspended
                    // emit returns the suspension marker.
                    if (collector.emit(element, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }
        }
    }
}
