/*
 * Packs many small no-argument callbacks into one class: each instance carries two untyped values
 * and an id, and invoke runs the branch for that id, casting first and second to the types that
 * branch expects. Ids 0 through 28 each have their own branch, and any other id falls to the last
 * one, which gathers ready event files. Most branches pass both values to one static helper and
 * return its result; the others write into the first value and return Unit. A value of the wrong
 * type for its id surfaces only as a ClassCastException when invoke runs.
 */
package unnamed

import android.content.Context
import com.stripe.android.common.nfcscan.ui.DeviceRotationKt
import com.stripe.android.common.taptoadd.ui.DefaultTapToAddDelayInteractor
import com.stripe.android.common.taptoadd.ui.TapToAddNavigator
import com.stripe.android.core.networking.DefaultStripeNetworkClient
import com.stripe.android.core.networking.StripeRequest
import com.stripe.android.customersheet.CustomerAdapter
import com.stripe.android.customersheet.CustomerEphemeralKey
import com.stripe.android.elements.ece.DefaultExpressCheckoutElementConfirmationPerformer
import com.stripe.android.elements.ece.ExpressButton
import com.stripe.android.financialconnections.navigation.bottomsheet.BottomSheetNavigator
import com.stripe.android.lpmfoundations.luxe.SupportedPaymentMethod
import com.stripe.android.paymentelement.EmbeddedPaymentElement
import com.stripe.android.payments.core.authentication.DefaultPaymentNextActionHandlerRegistry
import com.stripe.android.paymentsheet.addresselement.AutocompleteScreenKt
import com.stripe.android.paymentsheet.state.WalletsState
import com.stripe.android.paymentsheet.ui.AddPaymentMethodInteractor
import com.stripe.android.paymentsheet.ui.AddPaymentMethodKt
import com.stripe.android.paymentsheet.verticalmode.DefaultPaymentMethodVerticalLayoutInteractor
import com.stripe.android.ui.core.elements.AfterpayClearpayElementUIKt
import com.stripe.android.ui.core.elements.AfterpayClearpayHeaderElement
import com.stripe.android.ui.core.elements.autocomplete.model.AutocompletePrediction
import com.stripe.android.uicore.elements.AddressTextFieldUIKt
import com.stripe.android.view.BecsDebitWidget
import java.io.File
import java.util.UUID
import kotlin.io.FilesKt
import kotlin.jvm.internal.Ref
import kotlin.text.StringsKt

/**
 * Nothing checks first and second against id at construction, so whoever builds an instance must
 * pair them with the id whose branch casts them.
 */
class LambdaDispatcher(val first: Any?, val second: Any?, val id: Int) : () -> Any? {
    override fun invoke(): Any? = when (id) {
                0 -> AddPaymentMethodKt.d(first as AddPaymentMethodInteractor, second as p79)
                1 -> AddressTextFieldUIKt.d(first as to3, second as () -> Unit)
                2 -> AfterpayClearpayElementUIKt.a(first as AfterpayClearpayHeaderElement, second as Context)
                // Calls second and stores its result in the ref's element; id 15 reads such an
                // element back out.
                3 -> { (first as Ref.ObjectRef<Any?>).element = (second as () -> Any?).invoke(); Unit }
                4 -> { (first as x21).a(second); Unit }
                5 -> AutocompleteScreenKt.b(first as (AutocompletePrediction) -> Unit, second as AutocompletePrediction)
                6 -> { (first as wf1).c = second as () -> Unit; Unit }
                7 -> { val node = first as wh0; val drawScope = second as v55; node.W = node.R.a(drawScope.a.d(), drawScope.layoutDirection, drawScope); Unit }
                8 -> {
                    val owner = first as fj0
                    val listener = second as ej0
                    val registry = owner.a
                    // f() runs only when this call removed the listener and left registry.e empty.
                    // An absent listener, or one among several, leaves it uncalled. The test and
                    // the call share one lock on registry.c.
                    synchronized(registry.c) {
                        if ((registry.e as LinkedHashSet<Any?>).remove(listener) && (registry.e as LinkedHashSet<Any?>).isEmpty()) {
                            registry.f()
                        }
                    }
                    Unit
                }
                9 -> {
                    val newValue = first as pp9
                    val state = second as gi6
                    // state.value is replaced only when br9.b returns false for the two b fields
                    // or the c fields differ; otherwise the old object stays in place.
                    if (!br9.b(newValue.b, (state.value as pp9).b) || newValue.c != (state.value as pp9).c) state.value = newValue
                    Unit
                }
                // A null ia returns ib. Otherwise ia.b is wrapped in one lm9, and every function
                // in ia.c runs on it in list order. Its b then becomes ia.b and is returned, or ib
                // if that is null. With ia.c empty, ia.b is kept as is.
                10 -> { val ia = first as tq9?; val ib = second as zt; if (ia == null) ib else { var r = ia.b; if (ia.c.isNotEmpty()) with(lm9(r)) { repeat(ia.c.size) { i -> (ia.c[i] as (lm9) -> Unit).invoke(this) }; r = this.b }; ia.b = r; r ?: ib }}
                11 -> BecsDebitWidget.c(first as Context, second as BecsDebitWidget)
                12 -> BottomSheetNavigator.a(first as BottomSheetNavigator, second as p79)
                13 -> {
                    (first as cpa).let { val uuid = second as UUID; with(it.c) { o(j3(it, uuid, 23)); tg8.b(it.b, this, it.e) } }
                    Unit
                }
                // Finds where target sits in composer.c, by node or by slot, then returns ng1 of
                // the group path plus composer.E(), or of an empty list when nothing matches.
                14 -> {
                    val owner = first as ji1
                    val target = second
                    val composer = owner.a
                    val table = composer.c
                    val reader = table.d()
                    var group = 0
                    var location: au6? = null
                    try {
                        // Find the first group whose node or one of whose slots holds the target
                        search@ while (true) {
                            val groupsSize = table.b
                            if (group >= groupsSize) break
                            if (reader.l(group)) {
                                val node = reader.n(group)
                                // Matching is by identity, on the value itself or on the a field
                                // of an s08 holding it; a node match records a null slot.
                                if (node === target || (node as? s08)?.a === target) {
                                    location = au6(group, null)
                                    break
                                }
                            }
                            val groups = reader.b
                            val slotStart = h19.b(group, groups)
                            val next = group + 1
                            // A group's slots run from its own start to the next group's start at
                            // groups[next * 5 + 4], or to reader.e past the last group; for
                            // example, a start of 10 and a next start of 14 give slots 0 to 3.
                            val slotCount = (if (next < reader.c) groups[next * 5 + 4] else reader.e) - slotStart
                            var slot = 0
                            while (slot < slotCount) {
                                val slotValue = reader.h(group, slot)
                                if (slotValue === target || (slotValue as? s08)?.a === target) {
                                    location = au6(group, slot)
                                    // The first hit ends both loops, so the lowest group wins, and
                                    // within a group a node match wins over its slots.
                                    break@search
                                }
                                slot++
                            }
                            group = next
                        }
                    } finally {
                        // reader.c() sits in finally so it runs after a match, after the last
                        // group, or on an exception.
                        reader.c()
                    }
                    val path = location?.let {
                        val pathReader = table.d()
                        val groupPath = try {
                            pg1.c(pathReader, it.a, it.b)
                        } finally {
                            pathReader.c()
                        }
                        groupPath + composer.E()
                    } ?: emptyList()
                    ng1(path)
                }
                15 -> { (first as (Any?) -> Unit).invoke((second as Ref.ObjectRef<Any?>).element); Unit }
                16 -> CustomerAdapter.Result.Companion.success(CustomerEphemeralKey.Companion.create(first as String, second as String))
                17 -> DefaultExpressCheckoutElementConfirmationPerformer.a(first as DefaultExpressCheckoutElementConfirmationPerformer, second as ExpressButton)
                18 -> DefaultPaymentMethodVerticalLayoutInteractor.d(first as DefaultPaymentMethodVerticalLayoutInteractor, second as SupportedPaymentMethod)
                19 -> DefaultPaymentMethodVerticalLayoutInteractor.e(first as DefaultPaymentMethodVerticalLayoutInteractor, second as WalletsState.Link)
                20 -> DefaultPaymentNextActionHandlerRegistry.a(first as DefaultPaymentNextActionHandlerRegistry, second as Context)
                21 -> DefaultStripeNetworkClient.b(first as DefaultStripeNetworkClient, second as StripeRequest)
                22 -> DefaultTapToAddDelayInteractor.Factory.a(first as DefaultTapToAddDelayInteractor.Factory, second as TapToAddNavigator.Screen)
                // second is called first; its u45 result goes to first.T, then st0.E, and is
                // wrapped in oq4.
                23 -> oq4(st0.E((first as tm9).T((second as () -> Any?).invoke() as u45)))
                24 -> { with(first as an9) { d.invoke(second as fn9) }; Unit }
                25 -> DeviceRotationKt.a(first as Context, second as gi6)
                26 -> { (first as ui2).popBackStack(second as mk6, false); Unit }
                27 -> EmbeddedPaymentElement.RowSelectionBehavior.Companion.a(first as EmbeddedPaymentElement.RowSelectionBehavior, second as EmbeddedPaymentElement)

                28 -> {
                    val serializer = first as sy2
                    val serialName = second as String
                    // Returns serializer.d when set. Otherwise a new ry2 is built on this call,
                    // sized by the enum constant count and given each constant's name with false
                    // in declaration order, so three constants give ry2(serialName, 3) and three j
                    // calls.
                    serializer.d as ry2? ?: run {
                        val values = serializer.c as Array<Enum<*>>
                        ry2(serialName, values.size).also { descriptor -> values.forEach { e -> descriptor.j(e.name, false) } }
                    }
                }
                else -> {
                    val store = first as p62
                    val readyFiles = second as ArrayList<File>
                    val dir = (store.b as Context).getDir("events", Context.MODE_PRIVATE)
                    // Adds each file FilesKt.g yields whose name passes StringsKt.w with ".ready"
                    // to the caller's list, which is appended to, not cleared.
                    FilesKt.g(dir).forEach { file -> if (StringsKt.w(file.name, ".ready")) readyFiles.add(file) }
                    Unit
                }
    }
}
