/*
 * Drives a home-screen app widget that shows the user's current parking tickets one at a time,
 * with arrows to page through them, a countdown to expiry, and buttons that open LoginActivity to
 * extend a ticket or walk to the car. FlowbirdWidget receives the broadcasts and renders
 * RemoteViews. The nested WidgetDataManager singleton keeps the ticket list as JSON strings in
 * SharedPreferences, together with the order id that each widget currently shows. A fetch runs
 * requestOrders, then Rest, then setData; setData's one-shot preference listener and onDataUpdated
 * both call updateWidgets, which broadcasts ACTION_APPWIDGET_UPDATE back into onReceive and on to
 * updateWidgetViews for every widget. Process-wide state in the companion (lastCheck, onRequest,
 * dataItems) is shared by provider instances and the manager, and it decides whether a call goes
 * to the network or redraws from the cache.
 */
package group.flowbird.mpp.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.LoginActivity
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.fingerprint.CredentialsKeeper
import group.flowbird.mpp.helpers.ResourceHelper
import group.flowbird.mpp.model.pojo.parking.ParkingOrder
import group.flowbird.mpp.model.pojo.parking.ParkingTicket
import group.flowbird.mpp.model.pojo.parking.ParkingTicketType
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.ApplicationUtils
import group.flowbird.mpp.utils.IsoUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

/**
 * Implementation of App Widget functionality.
 */
class FlowbirdWidget : AppWidgetProvider(), WidgetDataManagerListener {

    /**
     * Shared state lives here rather than in fields because a manifest-declared receiver gets a
     * fresh instance for each broadcast, so only static values survive from one callback to the
     * next.
     */
    companion object {
        /**
         * These actions are set on the broadcasts that createWidgetIntent aims back at this
         * provider, and they are dispatched in onReceive.
         */
        const val ACTION_LOCAL_UPDATE = "widget_action_update"
        const val ACTION_NEXT_ITEM = "widget_action_next"
        const val ACTION_PREVIOUS_ITEM = "widget_action_previous"
        const val ACTION_REFRESH_DATA = "widget_action_refresh"

        /**
         * Carries the target widget id; when it is absent, onReceive reads the default 0.
         */
        const val ARG_WIDGET_ID = "widget_arg_widgetId"
        const val PRE_SELECT_TAB_ID = "preSelectedTabId"
        /**
         * Both extras carry the ticket's pndNumber to LoginActivity, which tells the two widget
         * buttons apart by which key is present.
         */
        const val EXTEND_BUTTON_CLICK_FROM_WIDGET = "extendButtonClickFromWidget"
        const val GO_BUTTON_CLICK_FROM_WIDGET = "goButtonClickFromWidget"

        /**
         * These are request codes for the activity PendingIntents. PendingIntent matching ignores
         * extras, so all widgets share one intent per code, and FLAG_UPDATE_CURRENT leaves the
         * pndNumber of the most recently rendered ticket in it.
         */
        const val WIDGET_CLICK_CODE = 0
        const val EXTEND_BUTTON_CLICK_CODE = 1
        const val GO_BUTTON_CLICK_CODE = 2

        /**
         * Epoch milliseconds of the last refresh or request, set by updateWidgets and
         * requestOrders. onUpdate and the local-update alarm compare it against 60-second and
         * 30-second windows.
         */
        var lastCheck: Long = 0
        /**
         * Set while a Rest request is in flight so that requestOrders skips new ones; both
         * subscribe callbacks clear it.
         */
        var onRequest = false
        /**
         * In-memory copy of the persisted ticket list; a null or empty value makes getLocalData
         * read from preferences again.
         */
        var dataItems: ArrayList<WidgetDataModel>? = null

        /**
         * Reloads on null and also on an empty list, so an empty cache is retried on every call.
         * It can still return null when nothing is stored, and the reloaded list already has
         * expired tickets dropped by getData.
         */
        fun getLocalData(context: Context): ArrayList<WidgetDataModel>? {
            if (dataItems == null) {
                dataItems = WidgetDataManager.getInstance(context).getData()
            } else if (dataItems?.isEmpty() == true) {
                dataItems = WidgetDataManager.getInstance(context).getData()
            }
            return dataItems
        }

        /**
         * Stamps lastCheck first, so the onUpdate run that this broadcast triggers falls inside
         * the 30-second window and renders cached data instead of fetching again.
         */
        fun updateWidgets(context: Context) {
            lastCheck = Date().time
            val intent = Intent(context, FlowbirdWidget::class.java)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            // Sends every placed instance of this provider; onReceive then refreshes each listed
            // id.
            val ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, FlowbirdWidget::class.java))
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            context.sendBroadcast(intent)
        }

        /**
         * Rebuilds the models from server orders, copying each ticket with
         * pedestrianNavigationActive taken from its order details, then persists them. Redrawing
         * is left to the preference listener that setData registers.
         */
        fun updateWidgets(context: Context, orders: List<ParkingOrder>) {
            val models = arrayListOf<WidgetDataModel>()
            // The list is assigned to the cache before it is filled; because it is the same
            // instance, the cache sees every add.
            dataItems = models

            orders.forEach {
                models.add(WidgetDataModel(it.id, it.parkingTicket.copy(pedestrianNavigationActive = it.orderDetails.pedestrianNavigationActive)))
            }

            WidgetDataManager.getInstance(context).setData(context, models)
        }

        /**
         * Passing null to setData removes the stored list and every per-widget selection key.
         */
        fun resetWidgets(context: Context) {
            dataItems = null
            WidgetDataManager.getInstance(context).setData(context, null)
        }

    }

    /**
     * Filled by the injection in init and read in updateWidgetViews to check whether pedestrian
     * navigation is enabled.
     */
    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    /**
     * Supplies the vehicle icon for each ticket type in updateWidgetViews.
     */
    @Inject
    lateinit var resourceHelper: ResourceHelper


    /**
     * Runs on every construction, so both lateinit fields are set before any callback of this
     * receiver instance.
     */
    init {
        ApplicationParkeon.getRootComponent().inject(this)
    }

    /**
     * Replaces the ticket panel and arrows with a message layout showing the given string
     * resource, and tapping that layout requests fresh data. A null context does nothing; a null
     * manager builds the views but pushes nothing.
     */
    private fun showMessage(
        message: Int, context: Context?, appWidgetManager:
        AppWidgetManager?, appWidgetIds: IntArray?
    ) {
        context?.apply {
            val views = RemoteViews(context.packageName, R.layout.widget)
            views.setViewVisibility(R.id.llTicketDetails, View.GONE)
            views.setViewVisibility(R.id.imgBtnArrBackward, View.GONE)
            views.setViewVisibility(R.id.imgBtnArrForward, View.GONE)
            views.setViewVisibility(R.id.messageLayout, View.VISIBLE)
            views.setTextViewText(R.id.message, context.getText(message))
            // One RemoteViews object is reused, but its click intent is set again before each
            // push, so each widget sends a refresh tagged with its own id and request code.
            appWidgetIds?.forEach { widgetId ->
                views.setOnClickPendingIntent(
                    R.id.messageLayout,
                    getActionPendingIntent(context, widgetId, ACTION_REFRESH_DATA)
                )
                appWidgetManager?.updateAppWidget(widgetId, views)
            }
        }
    }

    /**
     * When the last check is more than 60 s old, it fetches through requestOrders and the redraw
     * arrives later in onDataUpdated. When it is less than 30 s old, it redraws every id from the
     * cache. Example: lastCheck 90 s ago leads to a fetch; lastCheck 10 s ago leads to a render.
     */
    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {

        context?.apply {
            if (Date().time - 1000 * 60 > lastCheck) {
                WidgetDataManager.getInstance(context).requestOrders(context, this@FlowbirdWidget)
            } else if (Date().time - 1000 * 30 < lastCheck) {
                val orders = getLocalData(context)
                // Any missing manager, ids or cached tickets leads to the no-ticket message on
                // every given widget.
                if (appWidgetManager != null && appWidgetIds != null
                    && appWidgetIds.isNotEmpty() && orders != null && orders.isNotEmpty()
                ) {

                    appWidgetIds.forEach { widgetId ->
                        updateWidgetViews(context, appWidgetManager, widgetId, orders, false)
                    }
                } else {
                    showMessage(
                        R.string.widget_no_ticket_label, context, appWidgetManager,
                        appWidgetIds
                    )
                }
            }
        }
    }

    /**
     * Renders one ticket for one widget: the stored selection, else the first order. It sets
     * texts, arrows, click targets, the expiry countdown, type icons and the go button, pushes the
     * views, and may schedule an alarm for the next local update. With an empty list and notify
     * false, it falls back to a full broadcast.
     */
    private fun updateWidgetViews(
        context: Context, appWidgetManager: AppWidgetManager, widgetId: Int,
        orders: List<WidgetDataModel>, notify: Boolean?
    ) {


        if (orders.isNotEmpty()
        ) {
            // Construct the RemoteViews object
            var itemId = WidgetDataManager.getInstance(context).currentItemId(widgetId)
            if (itemId == null) itemId = orders.first().orderId
            // Example: for orders [A, B, C], a stored id of B gives index 1 with both arrows
            // visible. A stored id Z that is no longer in the list gives -1, which becomes 0, so A
            // is shown and the back arrow is hidden.
            val itemIndex = orders.indexOfFirst { model -> model.orderId == itemId }
                .let { if (it < 0) 0 else it }

            val itemData = orders[itemIndex]

            // Arrows are hidden at either end even though onNextItem and onPreviousItem wrap
            // around.
            val isFirst = itemIndex == 0
            val isLast = itemIndex == orders.size - 1
            val views = RemoteViews(context.packageName, R.layout.widget)
            val ticket = itemData.ticket

            // A null vehicleLabel gives an empty label, so the text reads " (plate)".
            views.setTextViewText(
                R.id.carPlate,
                "${ticket.vehicleLabel ?: ""} (${ticket.vehiclePlate})"
            )

            // Produces HTML: the city in the main color followed by a comma and a line break, then
            // pndLabel. An empty or null city leaves only pndLabel.
            val separatorString = "%s%s".format(
                if (ticket.city.isNullOrEmpty()) "" else "<font color=\"" +
                        context.resources.getString(R.color.main_color) + "\">" +
                        "${ticket.city}</font>,<br>",
                ticket.pndLabel
            )

            views.setTextViewText(R.id.posPlate, ApplicationUtils.formatHtmlString(separatorString))

            // Both visibilities are set on every render so that the ticket panel replaces whatever
            // showMessage last displayed.
            views.setViewVisibility(R.id.messageLayout, View.GONE)
            views.setViewVisibility(R.id.llTicketDetails, View.VISIBLE)

            views.setViewVisibility(
                R.id.imgBtnArrBackward,
                if (isFirst) View.GONE else View.VISIBLE
            )
            views.setOnClickPendingIntent(
                R.id.imgBtnArrBackward, getActionPendingIntent(
                    context,
                    widgetId,
                    ACTION_PREVIOUS_ITEM
                )
            )

            views.setViewVisibility(
                R.id.imgBtnArrForward,
                if (isLast) View.GONE else View.VISIBLE
            )
            views.setOnClickPendingIntent(
                R.id.imgBtnArrForward, getActionPendingIntent(
                    context,
                    widgetId,
                    ACTION_NEXT_ITEM
                )
            )

            // Tapping the time icon forces a network refresh for this widget.
            views.setOnClickPendingIntent(
                R.id.timeImage,
                getActionPendingIntent(context, widgetId, ACTION_REFRESH_DATA)
            )

            // Without an end time, the whole expiry row is hidden and the extend button is left as
            // the layout defines it.
            if (ticket.endTime.isNullOrEmpty()) {
                views.setViewVisibility(R.id.llExpirationTime, View.GONE)
            } else {
                //checks the ticket is extendable

                if (ticket.isExtendable) {
                    // Uses request code 1. Because extras do not distinguish PendingIntents, every
                    // extendable widget ends up carrying the last rendered pndNumber.
                    val intent = Intent(context, LoginActivity::class.java)
                    intent.putExtra(EXTEND_BUTTON_CLICK_FROM_WIDGET, ticket.pndNumber)
                    val pendingIntentForID = PendingIntent.getActivity(
                        context,
                        EXTEND_BUTTON_CLICK_CODE,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    views.setOnClickPendingIntent(R.id.extendButton, pendingIntentForID)
                    views.setViewVisibility(R.id.extendButton, View.VISIBLE)
                } else {
                    views.setViewVisibility(R.id.extendButton, View.GONE)
                }

                // The end time is parsed as GMT using ParkingTicket.DATE_FORMAT; the remaining
                // time is its distance from now, formatted in short mode.
                val endTime: Date = IsoUtils.getLocalizedTime(
                    ticket.endTime,
                    ParkingTicket.DATE_FORMAT,
                    "GMT"
                )

                val timeDifference = IsoUtils.parseTimeCount(
                    endTime.time - System.currentTimeMillis(),
                    "GMT"
                )

                // Builds "title: remaining", for example the left-field title followed by the
                // short countdown.
                val time = "%s: %s".format(
                    context.getString(R.string.parking_ongoing_left_field_title),
                    timeDifference.getShortMode(context, true)
                )

                views.setTextViewText(R.id.expirationTime, time)
                views.setViewVisibility(R.id.llExpirationTime, View.VISIBLE)

            }

            // A tap on the widget body opens LoginActivity with no extras, under request code 0,
            // kept apart from the extend (1) and go (2) intents.
            val intent = Intent(context, LoginActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(
                context, WIDGET_CLICK_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            views.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent)


            // LONG_TERM and VARIOFLEX tickets get their own vehicle icon product type and colored
            // position and time icons. Every other type passes a null product type and uses the
            // pink icons.
            if (ticket.type == ParkingTicketType.LONG_TERM) {
                views.setImageViewResource(
                    R.id.carImage,
                    resourceHelper.getVehicleIconId(
                        ProductType.LONG_TERM,
                        ticket.vehicleCategory
                    )
                )
                views.setImageViewResource(
                    R.id.posImage,
                    R.drawable.ic_geoloc_long_term
                )
                views.setImageViewResource(R.id.timeImage, R.drawable.ic_calendar)
            } else if (ticket.type == ParkingTicketType.VARIOFLEX) {
                views.setImageViewResource(
                    R.id.carImage,
                    resourceHelper.getVehicleIconId(
                        ProductType.VARIOFLEX,
                        ticket.vehicleCategory
                    )
                )
                views.setImageViewResource(
                    R.id.posImage,
                    R.drawable.ico_geoloc_cyan
                )
                views.setImageViewResource(R.id.timeImage, R.drawable.ico_timer_cyan)
            } else {
                views.setImageViewResource(
                    R.id.carImage,
                    resourceHelper.getVehicleIconId(
                        null,
                        ticket.vehicleCategory
                    )
                )
                views.setImageViewResource(R.id.posImage, R.drawable.ico_geoloc_pink)
                views.setImageViewResource(R.id.timeImage, R.drawable.ico_clock_pink)
            }

            // Built on every render but attached only when navigation is both active on the ticket
            // and enabled in the UI params.
            val mPendingIntentNavi = PendingIntent.getActivity(
                context,
                GO_BUTTON_CLICK_CODE,
                Intent(context, LoginActivity::class.java)
                    .putExtra(GO_BUTTON_CLICK_FROM_WIDGET, ticket.pndNumber),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            // The go button stays visible only when the ticket has pedestrian navigation active
            // and the dynamic UI params exist and enable it; every other path hides it. When
            // enabled, its visibility is left at the layout's default.
            if(itemData.ticket.pedestrianNavigationActive){
                if(dynamicUiParamsManager.retrieveUiParams()!=null) {
                    if (dynamicUiParamsManager.retrieveUiParams().isPedestrianNavigationEnabled) {
                        views.setOnClickPendingIntent(R.id.btn_goToCar, mPendingIntentNavi)
                    } else {
                        views.setViewVisibility(R.id.btn_goToCar, View.GONE)
                    }
                    }else{
                        views.setViewVisibility(R.id.btn_goToCar, View.GONE)
                    }
            } else{
                views.setViewVisibility(R.id.btn_goToCar, View.GONE)

            }

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(widgetId, views)

            // Schedule update
            val notUpdateScheduledIntent = PendingIntent.getBroadcast(
                context, 0,
                createWidgetIntent(context, widgetId, ACTION_LOCAL_UPDATE),
                PendingIntent.FLAG_NO_CREATE
            )

            // A null result from the FLAG_NO_CREATE lookup means no matching pending intent
            // exists, so an RTC alarm, which does not wake the device, sends ACTION_LOCAL_UPDATE
            // about 30 s from now to redraw the countdown.
            if (notUpdateScheduledIntent == null) {
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager.set(
                    AlarmManager.RTC, System.currentTimeMillis() + 30000,
                    getActionPendingIntent(context, widgetId, ACTION_LOCAL_UPDATE)
                )
            }
        } else {
            // notify is true only for renders started by the ACTION_APPWIDGET_UPDATE broadcast.
            // Skipping the rebroadcast in that case stops an empty list from bouncing between
            // updateWidgets and onReceive indefinitely.
            if (notify == false) updateWidgets(context)
        }
    }


    /**
     * Used by onReceive, which has no AppWidgetManager to hand.
     */
    private fun refreshWidget(context: Context, widgetId: Int, orders: List<WidgetDataModel>, notify: Boolean?) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        updateWidgetViews(context, appWidgetManager, widgetId, orders, notify)
    }

    /**
     * The request code is the widget id, because PendingIntent matching ignores extras. Without
     * distinct codes, two widgets using the same action would share one intent, and
     * FLAG_UPDATE_CURRENT would overwrite the ARG_WIDGET_ID of the first.
     */
    private fun getActionPendingIntent(context: Context, widgetId: Int, action: String): PendingIntent {
        return PendingIntent.getBroadcast(
            context,
            widgetId,
            createWidgetIntent(context, widgetId, action),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Builds an explicit intent to this provider, so the action and widget id come back through
     * onReceive.
     */
    private fun createWidgetIntent(context: Context, widgetId: Int, action: String): Intent {
        return Intent(context, FlowbirdWidget::class.java).apply {
            setAction(action)
            putExtra(ARG_WIDGET_ID, widgetId)
        }
    }

    /**
     * Placing the first widget starts a fetch, and the result is drawn through onDataUpdated.
     */
    override fun onEnabled(context: Context?) {
        // Enter relevant functionality for when the first widget is created
        context?.apply { WidgetDataManager.getInstance(context).requestOrders(context, this@FlowbirdWidget) }
    }

    /**
     * Callback from requestOrders. A 401 response shows the no-ticket message on all widgets. Any
     * other error redraws from the cache. Success reloads the cache and broadcasts an update.
     */
    override fun onDataUpdated(context: Context?, error: Throwable?) {
        context?.apply {
            error?.apply {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                if (this is HttpException && this.code() == 401) {
                    showMessage(
                        R.string.widget_no_ticket_label,
                        context,
                        appWidgetManager,
                        appWidgetManager.getAppWidgetIds(
                            ComponentName(
                                context,
                                FlowbirdWidget::class.java
                            )
                        )
                    )
                } else updateWidgets(context)
            } ?: run {
                // setData has already persisted the list; reading it back drops tickets whose end
                // time has passed.
                dataItems = WidgetDataManager.getInstance(context).getData()
                updateWidgets(context)
            }
        }
    }

    /**
     * super.onReceive runs first so that AppWidgetProvider routes standard actions, such as update
     * to onUpdate and enabled to onEnabled. The custom actions below run only when getLocalData
     * returns a list, so with nothing stored even a refresh tap is ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        if (context != null && intent != null) {
            val widgetId = intent.getIntExtra(ARG_WIDGET_ID, 0)
            val orders = getLocalData(context)
            if (orders != null) {
                when (intent.action) {
                    // Only fetches; the redraw follows in onDataUpdated.
                    ACTION_REFRESH_DATA -> WidgetDataManager.getInstance(context).requestOrders(context, this)
                    ACTION_PREVIOUS_ITEM -> {
                        // The manager moves the stored selection with wrap-around, and
                        // refreshWidget reads it straight back. SharedPreferences.apply updates
                        // memory at once, so the new item is shown.
                        WidgetDataManager.getInstance(context).onPreviousItem(widgetId, orders)
                        refreshWidget(context, widgetId, orders, false)
                    }
                    ACTION_NEXT_ITEM -> {
                        WidgetDataManager.getInstance(context).onNextItem(widgetId, orders)
                        refreshWidget(context, widgetId, orders, false)
                    }
                    ACTION_LOCAL_UPDATE -> {

                        // For a widget that is still placed, it fetches if the last check is over
                        // 60 s old and otherwise redraws the countdown from the cache. For an id
                        // that is not placed, it sets another alarm 30 s out, replacing any
                        // pending one through FLAG_CANCEL_CURRENT.
                        val appWidgetManager = AppWidgetManager.getInstance(context)
                        if (appWidgetManager.getAppWidgetIds(
                                ComponentName(context, FlowbirdWidget::class.java)
                            ).contains(widgetId)
                        ) {
                            if (System.currentTimeMillis() - 1000 * 60 > lastCheck)
                                WidgetDataManager.getInstance(context).requestOrders(
                                    context,
                                    this
                                )
                            else refreshWidget(context, widgetId, orders, false)

                        } else {
                            // Schedule update
                            val scheduledIntent = PendingIntent.getBroadcast(
                                context, widgetId,
                                createWidgetIntent(context, widgetId, ACTION_LOCAL_UPDATE),
                                PendingIntent.FLAG_CANCEL_CURRENT
                            )
                            val alarmManager =
                                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                            alarmManager.set(
                                AlarmManager.RTC, System.currentTimeMillis() + 30000,
                                scheduledIntent
                            )
                        }
                    }
                    // super.onReceive has already passed this broadcast to onUpdate. Here each id
                    // given singly through ARG_WIDGET_ID, or in EXTRA_APPWIDGET_IDS, is redrawn
                    // with notify true.
                    AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                        if (intent.hasExtra(ARG_WIDGET_ID)) refreshWidget(context, widgetId, orders, true)
                        val widgetIds : IntArray? = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)

                        if(widgetIds!=null && widgetIds.isNotEmpty()) {
                            for(id in widgetIds) refreshWidget(context, id, orders, true)

                        }
                    }
                    else -> Log.d("APP_WIDGET", "Unhandled action '${intent.action}' is received!")
                }
            }
        }
    }

    /**
     * Lazily creates one instance from the argument of the first getInstance call, using
     * double-checked locking: a lock-free read of the volatile field, then a re-check under
     * synchronized. Arguments of later calls are ignored.
     */
    open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
        private var creator: ((A) -> T)? = creator
        @Volatile private var instance: T? = null

        fun getInstance(arg: A): T {
            val i = instance

            if (i != null) {
                return i
            }
            return synchronized(this) {
                val i2 = instance

                if (i2 != null) {
                    i2
                } else {
                    // creator is still non-null here, because it is cleared only after instance is
                    // set, and both steps happen under the lock.
                    val created = creator!!(arg)
                    instance = created
                    // Dropping the creator releases the constructor reference once it can no
                    // longer be used.
                    creator = null
                    created
                }
            }
        }
    }

    /**
     * Pairs an order id with its ticket. The JSON form {"orderId": ..., "ticket": ...} is the
     * entry stored for each item in the preferences string set.
     */
    data class WidgetDataModel(val orderId: String, val ticket: ParkingTicket) {
        fun getJSON(): JSONObject =
            JSONObject().put("orderId", orderId).put("ticket", ticket.getJSON())

        companion object {
            // Throws JSONException when either key is missing, and getData lets it propagate to
            // its caller.
            @Throws(JSONException::class)
            fun fromJSON(jsonData: JSONObject): WidgetDataModel =
                WidgetDataModel(
                    jsonData.getString("orderId"), ParkingTicket.fromJSON(
                        jsonData.getJSONObject(
                            "ticket"
                        )
                    )
                )
        }
    }

    /**
     * Owns the private preferences named after this class: ATTR_DATA holds the JSON ticket set,
     * and one ATTR_ITEM_ID key per widget holds the selected order id.
     */
    class WidgetDataManager private constructor(context: Context) {

        /**
         * getInstance(context) always returns the manager built from the first context passed in.
         */
        companion object : SingletonHolder<WidgetDataManager, Context>(::WidgetDataManager) {
            /**
             * Per-widget keys are this prefix plus the decimal widget id, for example
             * "widget_attr_item_id_42".
             */
            const val ATTR_ITEM_ID = "widget_attr_item_id_"
            const val ATTR_DATA = "widget_attr_data"

            /**
             * Created lazily from the first context that needs it; setCredentials stores the auth
             * string that requestOrders later sends.
             */
            private var credentials: CredentialsKeeper? = null

            fun setCredentials(context: Context, authString: String?) {
                if (credentials == null) credentials = CredentialsKeeper(context)
                credentials?.saveAuthStr(authString)
            }
        }

        private val preferences: SharedPreferences =
            context.getSharedPreferences(WidgetDataManager::class.java.simpleName, Context.MODE_PRIVATE)

        fun currentItemId(widgetId: Int): String? {
            return preferences.getString("%s%d".format(ATTR_ITEM_ID, widgetId), null)
        }

        /**
         * Parses every stored entry and keeps tickets that have no end time or whose end time is
         * still in the future. It returns null when nothing is stored. A Set<String> carries no
         * ordering guarantee, so the display order may differ from the order in which items were
         * saved.
         */
        @Synchronized
        fun getData(): ArrayList<WidgetDataModel>? {
            val data = preferences.getStringSet(ATTR_DATA, null)
            Log.d("OkHTTP", "WIDGET UPDATE")
            return data?.let {

                val resultList = arrayListOf<WidgetDataModel>()
                for (itemData in it) {
                    val item = WidgetDataModel.fromJSON(
                        JSONObject(
                            itemData
                        )
                    )

                    if (!item.ticket.endTime.isNullOrEmpty()) {
                        val endTime =
                            IsoUtils.getLocalizedTime(
                                item.ticket.endTime, ParkingTicket.DATE_FORMAT,
                                "GMT"
                            )
                        if (endTime.time > System.currentTimeMillis()) resultList.add(item)
                    } else resultList.add(item)
                }

                resultList
            }
        }

        /**
         * Moves to the following item and wraps from the last to the first. An unknown or missing
         * current id selects the first item. Example with [A, B, C]: B goes to C, C goes to A, and
         * Z goes to A.
         */
        fun onNextItem(widgetId: Int, items: List<WidgetDataModel>): ParkingOrder? {
            if (items.isNotEmpty()) {
                val currentItemId = currentItemId(widgetId)

                val nextItemId = if (!currentItemId.isNullOrEmpty()) {
                    val itemIndex = items.indexOfFirst { model -> model.orderId == currentItemId }

                    val result = if (itemIndex < 0) null
                        else if (itemIndex < items.size -1) items[itemIndex + 1] else items.first()

                    result
                } else null

                // Stored with apply(), which updates the in-memory preferences at once, so the
                // immediate redraw sees the new id.
                preferences.edit()?.putString("%s%d".format(ATTR_ITEM_ID, widgetId),
                    nextItemId?.orderId?:items.first().orderId)?.apply()
            }

            return null
        }

        /**
         * Moves to the preceding item and wraps from the first to the last. An unknown or missing
         * current id selects the first item, not the last. Example with [A, B, C]: A goes to C,
         * and Z goes to A.
         */
        fun onPreviousItem(widgetId: Int, items: List<WidgetDataModel>): ParkingOrder? {
            if (items.isNotEmpty()) {
                val currentItemId = currentItemId(widgetId)

                val previousItemId = if (!currentItemId.isNullOrEmpty()) {
                    val itemIndex = items.indexOfFirst { model -> model.orderId == currentItemId }

                    val result = if (itemIndex < 0) null
                        else if (itemIndex > 0) items[itemIndex - 1] else items.last()

                    result
                } else null

                preferences.edit()?.putString("%s%d".format(ATTR_ITEM_ID, widgetId),
                    previousItemId?.orderId?:items.first().orderId)?.apply()
            }

            return null
        }

        @Synchronized
        fun requestOrders(context: Context?, listener: WidgetDataManagerListener?) {
            // Stamped even when a request is already in flight, so onUpdate and local updates in
            // the next 60 s redraw instead of asking again.
            lastCheck = Date().time
            if(!onRequest) {
                onRequest = true
                context?.apply {


                    if (credentials == null) credentials = CredentialsKeeper(context)
                    // Builds a Basic authorization header from the saved auth string.
                    val auth = credentials?.let { credentials ->
                        "Basic %s".format(
                            credentials.getAuthStr()
                        )
                    }

                    Rest.getCurrentParkingsObservable(0, null, auth)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ orders ->
                            onRequest = false
                            val models = arrayListOf<WidgetDataModel>()

                            orders.forEach {
                                models.add(WidgetDataModel(it.id, it.parkingTicket.copy(pedestrianNavigationActive = it.orderDetails.pedestrianNavigationActive)))
                            }

                            // Persisting triggers updateWidgets through setData's one-shot
                            // listener, and onDataUpdated is then called as well.
                            setData(context, models)

                            listener?.onDataUpdated(context, null)
                        }, { error: Throwable ->
                            onRequest = false
                            listener?.onDataUpdated(context, error)
                        })
                }
            }
        }

        /**
         * Keeps per-widget selections consistent with a new list. A null or empty list removes
         * every selection key. Otherwise it removes keys for ids that are no longer placed, points
         * selections at missing orders to the first item, and adds a selection for placed widgets
         * that have none. All changes go through one editor applied at the end.
         */
        fun resetItemIds(context: Context, items: List<WidgetDataModel>?) {
            val editor = preferences.edit()

            val allWidgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, FlowbirdWidget::class.java))

            preferences.all.keys.forEach { attrName ->
                if (attrName.startsWith(ATTR_ITEM_ID)) {
                    if (items.isNullOrEmpty()) {
                        editor.remove(attrName)
                    } else {
                        // The key suffix is parsed as an int, so a key with a non-numeric suffix
                        // would throw NumberFormatException; this class writes only prefix plus
                        // %d.
                        val widgetId = attrName.replace(ATTR_ITEM_ID, "").toInt()

                        if (allWidgetIds.contains(widgetId)) {
                            // Reads the committed preferences, not the pending edits in editor.
                            val currentItemId = currentItemId(widgetId)
                            val containsItem = items.any { item -> item.orderId == currentItemId }

                            if (!containsItem) {
                                editor.putString(attrName, items.first()?.orderId)
                            }
                        } else {
                            editor.remove(attrName)
                        }
                    }
                }
            }

            // Example: widgets 5 and 7 are placed and only the key for 5 exists, so the key for 7
            // gets the first order id. Keys removed above belong only to ids that are not placed,
            // so this check against the unapplied state is unaffected.
            if (!items.isNullOrEmpty()) allWidgetIds.forEach { widgetId ->
                val attrName = "%s%d".format(ATTR_ITEM_ID, widgetId)
                if (!preferences.all.keys.contains(attrName))
                    editor.putString(attrName, items.first().orderId)
            }

            editor.apply()
        }


        /**
         * Registers its listener before writing, so the ATTR_DATA change calls updateWidgets once
         * and then unregisters itself. resetIDs defaults to true; false or null skips the
         * selection reconciliation.
         */
        @Synchronized
        fun setData(context: Context, dataItems: ArrayList<WidgetDataModel>?, resetIDs : Boolean? = true) {
            preferences.registerOnSharedPreferenceChangeListener(object : SharedPreferences.OnSharedPreferenceChangeListener {
                override fun onSharedPreferenceChanged(
                    sharedPreferences: SharedPreferences?,
                    key: String?
                ) {
                    if (key != null && key == ATTR_DATA) {
                        sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
                        updateWidgets(context)
                    }
                }
            })

            if (dataItems != null) {
                // Items whose JSON is identical collapse into a single stored entry.
                val set = LinkedHashSet<String>()
                for (item in dataItems) {
                    set.add(item.getJSON().toString())
                }

                preferences.edit().putStringSet(ATTR_DATA, set).apply()
                if (resetIDs == true) resetItemIds(context, dataItems)
            } else {
                preferences.edit().remove(ATTR_DATA).apply()
                // With a null list, resetItemIds removes every per-widget selection key.
                resetItemIds(context, dataItems)
            }
        }
    }

}
