/*
 * Listens for a Task to complete and acts according to its opcode, with receiver and payload
 * supplying the objects each branch needs. One branch searches a list of Google TapAndPay tokens,
 * by reflection, for one whose FPAN last four digits match, collects that token's details into a
 * map and reports the outcome to a three-argument callback. Another runs a Firestore transaction
 * commit: once the update callback's task succeeds, it adds verify writes for keys that were read
 * but not written, sends a Commit request over gRPC and registers a second g with opcode 5 on the
 * outcome. That listener, reached through the else branch, copies the original task's result into
 * the runner's task source or passes a failure to the runner's error handling.
 */
package com.google.firebase.messaging

import android.content.Intent
import android.util.Log
import calls.CallProvider
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestoreException
import com.reactnativestripesdk.pushprovisioning.TapAndPayProxy
import core.TaskContinuation
import core.Transaction
import dispatch.ChannelContinuation
import dispatch.ResultContinuation
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.appcheck.FlutterFirebaseAppCheckPlugin
import io.flutter.plugins.firebase.firestore.streamhandler.TransactionStreamHandler
import maps.ArrayBackedMap
import marshal.MessageMarshaller
import model.DocumentKey
import proto.CommitRequest
import proto.CommitResponse
import proto.FirestoreGrpc
import remote.Datastore
import rpc.MethodDescriptor
import rpc.MethodType
import transactions.TransactionRunner
import writes.Mutation
import writes.VerifyMutation

/** Handles completion of a task in one of several ways, selected by [opcode]. */
class g(@JvmField val receiver: Any?, @JvmField val payload: Any?, @JvmField val opcode: Int) : OnCompleteListener<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onComplete(task: Task<Any?>) {
        when (opcode) {
            0 -> (receiver as h_2).a(payload as Intent)

            1 -> {
                val callback = payload as Function3<Any?, Any?, Any?, Any?>
                if (task.isSuccessful) {
                    var tokenExists = false
                    var existingToken: Any? = null
                    // The first token whose getFpanLastFour equals the receiver string wins and
                    // the loop stops there, so later tokens with the same digits are ignored.
                    for (token in task.result as List<*>) {
                        val lastFour = receiver as String?
                        var matches: Boolean
                        try {
                            // TokenInfo and its methods are looked up by reflection at run time;
                            // if the lookup or the call fails for one token, the failure is logged
                            // and that token counts as not matching, so the search continues.
                            matches = (Class.forName("com.google.android.gms.tapandpay.issuer.TokenInfo")
                                .getMethod("getFpanLastFour").invoke(token) as String) == lastFour
                        } catch (e: Exception) {
                            androidx.compose.ui.graphics.f.v(
                                "There was a problem getting the FPAN with Google TapAndPay: ",
                                e.message, "StripeTapAndPay")
                            matches = false
                        }
                        if (matches) {
                            tokenExists = true
                            existingToken = token
                            break
                        }
                    }
                    // No match, including an empty token list, reports false with no data.
                    if (!tokenExists) {
                        callback.invoke(false, null, null)
                        return
                    }
                    // Fields are read one by one; if a call throws, the map keeps the entries put
                    // before the failure and is still reported with true. For example, a failure
                    // in getIssuerName leaves only id, cardLastFour, fpanLastFour and
                    // dpanLastFour. cardLastFour and fpanLastFour both hold the FPAN digits.
                    val tokenInfoMap = ArrayBackedMap<String, Any?>()
                    try {
                        val tokenInfoClass = Class.forName("com.google.android.gms.tapandpay.issuer.TokenInfo")
                        tokenInfoMap.put("id", tokenInfoClass.getMethod("getIssuerTokenId").invoke(existingToken) as String)
                        val fpanLastFour = tokenInfoClass.getMethod("getFpanLastFour").invoke(existingToken) as String
                        tokenInfoMap.put("cardLastFour", fpanLastFour)
                        tokenInfoMap.put("fpanLastFour", fpanLastFour)
                        tokenInfoMap.put("dpanLastFour", tokenInfoClass.getMethod("getDpanLastFour").invoke(existingToken) as String)
                        tokenInfoMap.put("issuer", tokenInfoClass.getMethod("getIssuerName").invoke(existingToken) as String)
                        tokenInfoMap.put("status", TapAndPayProxy.a(tokenInfoClass.getMethod("getTokenState").invoke(existingToken) as Int))
                        tokenInfoMap.put("network", tokenInfoClass.getMethod("getNetwork").invoke(existingToken) as Int)
                        tokenInfoMap.put("serviceProvider", tokenInfoClass.getMethod("getTokenServiceProvider").invoke(existingToken) as Int)
                    } catch (e: Exception) {
                        androidx.compose.ui.graphics.f.v(
                            "There was a problem mapping the token information with Google TapAndPay: ",
                            e.message, "StripeTapAndPay")
                    }
                    callback.invoke(true, tokenInfoMap, null)
                } else {
                    // A failed fetch is logged and then reported the same way as no match.
                    Log.e("StripeTapAndPay", "Unable to fetch existing tokens from Google TapAndPay.")
                    callback.invoke(false, null, null)
                }
            }

            2 -> FlutterFirebaseAppCheckPlugin.b(receiver as FlutterFirebaseAppCheckPlugin, payload as MethodChannel.Result, task)
            3 -> TransactionStreamHandler.d(receiver as TransactionStreamHandler, payload as EventChannel.EventSink, task)
            4 -> {
                val runner = receiver as TransactionRunner
                val transaction = payload as Transaction
                // A failed update-callback task goes straight to the runner's error handling, and
                // no commit request is built.
                if (!task.isSuccessful) {
                    runner.handleTransactionError(task)
                } else {
                    com.bumptech.glide.e_2.i(
                        "A transaction object cannot be used after its update callback has been invoked.",
                        !transaction.committed)
                    val lastWriteError: FirebaseFirestoreException? = transaction.lastWriteError
                    val commitTask: Task<*>
                    // A write that already failed during the callback turns the commit into a
                    // failed task carrying that error.
                    if (lastWriteError != null) {
                        commitTask = Tasks.forException<Any?>(lastWriteError)
                    } else {
                        // Keys that were read but not written are verified at commit time.
                        val unwritten = HashSet<DocumentKey>(transaction.readVersions.keys)
                        // Example: keys A and B were read and only A was written, so B is left and
                        // gets one VerifyMutation built with B's precondition from the
                        // transaction.
                        for (mutation in transaction.mutations as ArrayList<Mutation>) {
                            unwritten.remove(mutation.key)
                        }
                        for (key in unwritten) {
                            transaction.mutations.add(VerifyMutation(key, transaction.precondition(key)))
                        }
                        // The transaction is marked committed before any request is built or sent.
                        transaction.committed = true
                        val datastore: Datastore = transaction.datastore
                        val mutations = transaction.mutations
                        val builder = CommitRequest.newBuilder()
                        val databaseName = datastore.serializer.databaseName as String
                        builder.j()
                        CommitRequest.setDatabase(builder.b as CommitRequest, databaseName)
                        for (mutation in mutations as ArrayList<Mutation>) {
                            val write = datastore.serializer.encodeMutation(mutation)
                            builder.j()
                            CommitRequest.addWrites(builder.b as CommitRequest, write)
                        }
                        val channel = datastore.channel
                        var commitMethod = FirestoreGrpc.commitMethod
                        // The Commit descriptor is built lazily with double-checked locking on the
                        // FirestoreGrpc class. The unlocked read skips the lock once the
                        // descriptor is set, and the second read inside the lock stops two threads
                        // from each building and storing their own descriptor.
                        if (commitMethod == null) {
                            synchronized(FirestoreGrpc::class.java) {
                                commitMethod = FirestoreGrpc.commitMethod
                                if (commitMethod == null) {
                                    val descriptorBuilder = MethodDescriptor.newBuilder()
                                    descriptorBuilder.type = MethodType.UNARY
                                    descriptorBuilder.fullMethodName =
                                        MethodDescriptor.generateFullMethodName("google.firestore.v1.Firestore", "Commit")
                                    descriptorBuilder.sampledToLocalTracing = true
                                    descriptorBuilder.requestMarshaller = MessageMarshaller(CommitRequest.getDefaultInstance())
                                    descriptorBuilder.responseMarshaller = MessageMarshaller(CommitResponse.getDefaultInstance())
                                    val built = descriptorBuilder.build()
                                    FirestoreGrpc.commitMethod = built
                                    commitMethod = built
                                }
                            }
                        }
                        val request = builder.h() as CommitRequest
                        val source = TaskCompletionSource<Any?>()
                        // The call starts only after the channel task completes, continued on the
                        // call provider's async queue; the completion source and the request go to
                        // the listener registered on the channel's async queue.
                        val callProvider: CallProvider = channel.callProvider
                        (callProvider.channelTask as Task<Any?>)
                            .continueWithTask(
                                (callProvider.asyncQueue as com.google.firebase.firestore.util.e_2).a,
                                ChannelContinuation(callProvider, commitMethod, 27))
                            .addOnCompleteListener(channel.asyncQueue.a, com.google.firebase.storage.q_2(channel, source, request))
                        // The response task is continued on the datastore's worker queue and then
                        // through ResultContinuation; the task that results is what commitTask
                        // observes.
                        commitTask = source.task.continueWith(datastore.workerQueue.a, TaskContinuation(datastore, 12))
                            .continueWithTask(com.google.firebase.firestore.util.k_2.b, ResultContinuation(13))
                    }
                    // The completion is observed on the runner's async queue with opcode 5,
                    // carrying the update callback's task, so that task's result, not the
                    // commit's, becomes the transaction's result.
                    commitTask.addOnCompleteListener(
                        (runner.asyncQueue as com.google.firebase.firestore.util.e_2).a,
                        g(runner, task, 5))
                }
            }
            else -> {
                val runner = receiver as TransactionRunner
                // Here task is the commit and payload is the update callback's task; a failed
                // commit goes to handleTransactionError, the same path as a failed callback.
                if (task.isSuccessful) {
                    (runner.taskSource as TaskCompletionSource<Any?>).setResult((payload as Task<*>).result)
                } else {
                    runner.handleTransactionError(task)
                }
            }
        }
    }
}
