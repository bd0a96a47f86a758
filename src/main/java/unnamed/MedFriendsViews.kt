package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.player.med_friends.model.MedFriendsPageSection
import co.welvotro.android.player.med_friends.model.MedFriendsPageSectionType
import co.welvotro.android.ui.module.view.InsightRecyclerView
import co.welvotro.common.model.user.User
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.MultiTransformation
import com.github.lzyzsd.circleprogress.DonutProgress
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import java.security.MessageDigest
import java.util.Locale

// The meditating-friends screen's views and helpers, written from ActivityMedFriends.

/** Transformations applied in turn, cached under a key of their own (the image's url). */
class KeyedTransformation(transformations: Array<Transformation<Bitmap>>, private val key: String) : Transformation<Bitmap> {
    private val all = MultiTransformation(*transformations)

    override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> =
            all.transform(context, resource, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key.toByteArray())
        all.updateDiskCacheKey(messageDigest)
    }

    override fun equals(other: Any?) = other is KeyedTransformation && other.key == key && other.all == all

    override fun hashCode() = 31 * key.hashCode() + all.hashCode()
}

/** One day of the user's week: its title and a ring that fills once for the last day meditated. */
class MedDayView(context: Context) : FrameLayout(context) {
    init {
        inflate(context, R.layout.it_ui_med_day_view, this)
    }
}

/** The ring fills to full and stops. */
class MedDayTickPredicate(private val view: MedDayView) : Predicate<Long> {
    override fun test(tick: Long) = view.findViewById<DonutProgress>(R.id.medDayViewProgress)!!.progress < 100f
}

class MedDayTickConsumer(private val view: MedDayView) : Consumer<Long> {
    override fun accept(tick: Long) {
        val progress = view.findViewById<DonutProgress>(R.id.medDayViewProgress)!!
        progress.setProgress(minOf(100f, progress.progress + 1f))
    }
}

/** An item of an ActionSheet. */
data class ActionSheetItem(val title: String, val icon: String)

/** A list of actions shown over the screen; the listener gets the position tapped. */
class ActionSheet(private val activity: Activity) {
    interface Listener {
        fun onItemClick(position: Int)
    }

    private var items: List<ActionSheetItem> = emptyList()
    private var listener: Listener? = null

    fun setItems(items: List<ActionSheetItem>) {
        this.items = items
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show(anchorView: View) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.it_ui_action_sheet)
        val list = dialog.findViewById<ListView>(R.id.actionSheetList)!!
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, items.map { it.title })
        list.setOnItemClickListener { _, _, position, _ ->
            dialog.dismiss()
            listener?.onItemClick(position)
        }
        dialog.show()
    }
}

/** The grid's taps: a section chosen, a user picked. */
interface MedFriendsClickListener {
    fun onSectionClick(pageSectionType: MedFriendsPageSectionType)
    fun onUserClick(user: User?, view: View)
}

/** The grid row: the section's users in an inner list. */
class MedFriendsGridViewHolder(view: View) : RecyclerView.ViewHolder(view)

/** The screen's list: the section tabs, then the grid of the section's users. */
class AdapterMedFriends : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: MedFriendsClickListener? = null
    var pageSection: MedFriendsPageSection? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = if (pageSection == null) 0 else 2

    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = android.view.LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.it_ui_view_holder_med_friends_sections, parent, false)) {}
        } else {
            val view = inflater.inflate(R.layout.it_ui_view_holder_med_friend_users, parent, false)
            view.findViewById<InsightRecyclerView>(R.id.viewHolderMedFriendUsersRecyclerView)!!.layoutManager = GridLayoutManager(parent.context, 4)
            MedFriendsGridViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = pageSection ?: return
        if (holder is MedFriendsGridViewHolder) {
            val users = holder.itemView.findViewById<InsightRecyclerView>(R.id.viewHolderMedFriendUsersRecyclerView)!!
            users.adapter = AdapterMedFriendsUsers(section.users, listener)
        } else {
            for ((id, type) in listOf(R.id.medFriendsSectionEveryone to MedFriendsPageSectionType.EVERYONE,
                    R.id.medFriendsSectionFriends to MedFriendsPageSectionType.FRIENDS)) {
                val tab = holder.itemView.findViewById<View>(id)!!
                tab.isSelected = section.selectedType == type
                tab.setOnClickListener { listener?.onSectionClick(type) }
            }
        }
    }
}

/** The users of the grid, each a picture and a name. */
class AdapterMedFriendsUsers(private val users: List<User>, private val listener: MedFriendsClickListener?) :
        RecyclerView.Adapter<AdapterMedFriendsUsers.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(android.view.LayoutInflater.from(parent.context).inflate(R.layout.it_ui_med_friend_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = users[position]
        holder.itemView.findViewById<AppCompatTextView>(R.id.medFriendItemName)!!.text = MedFriendsUtils.formatUserName(user.name)
        val picture = holder.itemView.findViewById<AppCompatImageView>(R.id.medFriendItemImageViewUserPic)!!
        holder.itemView.setOnClickListener { listener?.onUserClick(user, picture) }
    }
}

/** Helpers of the meditating-friends screen. */
class MedFriendsUtils {
    companion object {
        /** A copy of a user's picture, to fly between the grid and the cards. */
        @JvmStatic
        fun createUserImageView(activity: Activity, user: User?): AppCompatImageView =
                AppCompatImageView(activity).apply { setImageResource(R.drawable.it_ui_med_friends_user_icon) }

        /** Where the user stands: the grid's row and the user's place in it (-1 if not there). */
        @JvmStatic
        fun getPositions(section: MedFriendsPageSection, user: User?): Pair<Int, Int> =
                Pair(1, section.users.indexOfFirst { it.id == user?.id })

        /** The first name, as the page greets the user. */
        @JvmStatic
        fun formatUserName(name: String?): String = name?.trim()?.substringBefore(' ').orEmpty()

        /** Seconds as whole minutes ("12 min"). */
        @JvmStatic
        fun formatDuration(seconds: Long?): String = String.format(Locale.getDefault(), "%d min", (seconds ?: 0L) / 60)
    }
}

/** The graph of the old app's application. */
object Injector {
    @JvmStatic
    fun getComponent(app: co.welvotro.android.BaseUiApp): co.welvotro.android.AppComponent = app.appComponent
}

fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).toInt()

fun getStatusBarHeight(activity: Activity): Int {
    val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
}

/** Hides the status and navigation bars; a swipe shows them for a while. */
fun hideSystemUi(window: Window) {
    val controller = WindowCompat.getInsetsController(window, window.decorView)
    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    controller.hide(WindowInsetsCompat.Type.systemBars())
}
