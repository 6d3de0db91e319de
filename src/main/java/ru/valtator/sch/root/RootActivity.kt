/*
 * Hosts a WebView screen and swaps its content, progress, error and update panels in a view
 * animator according to states from RootViewModel. onCreate inflates the binding, configures the
 * WebView and refresher, builds the view model from a link read from a bundled JSON asset,
 * subscribes to its state and signal streams, then calls create. Clicked links, main-frame load
 * errors, the back button and the reload and update buttons are forwarded to the view model. File
 * inputs in pages are served by a system chooser, and its result is passed back through a stored
 * WebView callback.
 */
package ru.valtator.sch.root

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import java.io.BufferedReader

import org.json.JSONObject

import ru.valtator.sch.R
import ru.valtator.sch.data.HostConfigData
import ru.valtator.sch.databinding.ActivityRootBinding
import ru.valtator.sch.exceptions.AppVersionIsExpired
import ru.valtator.sch.root.mappers.ExceptionToMessage
import ru.valtator.sch.util.update.AppUpdateUtils
import ru.valtator.sch.util.view.setDisplayedChildById

class RootActivity : AppCompatActivity() {

    /**
     * Throws if read before onCreate inflates the layout; every view access in this class goes
     * through this getter.
     */
    private val binding get() = _binding!!
    private var _binding: ActivityRootBinding? = null

    private lateinit var viewModel: RootViewModel

    /**
     * Created on first use, since it needs the activity as its context.
     */
    private val exceptionMapper by lazy { ExceptionToMessage(this) }

    /**
     * Both animations are loaded once on first use and reused for every panel switch.
     */
    private val slideInRightAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.slide_in_right)
    }
    private val slideOutLeftAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.slide_out_left)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityRootBinding.inflate(layoutInflater)

        // The WebView and refresher are configured before the view model exists; their listeners
        // only reach viewModel later, when events fire.
        setupWebView()
        setupRefresher()

        setContentView(binding.root)
        initViewComponents()
        // Must run before the observers and the create call below, which all dereference the
        // lateinit viewModel.
        initViewModel()
        // установка моделей во вьюхи
        viewModel.viewSignal.observe(this, ::setupViewSignal)
        // Both observers are attached before create is called, so anything the view model posts in
        // response already has a subscriber.
        viewModel.viewState.observe(this, ::setupViewState)

        // сигнал к созданию
        viewModel.create()
    }

    private fun initViewComponents() {
        binding.btReload.setOnClickListener {
            viewModel.refresh()
        }
        binding.btUpdate.setOnClickListener {
            viewModel.update()
        }
    }

    private fun setupRefresher() = with(binding.srRefresher) {
        isRefreshing = false
        // The swipe gesture starts disabled, so this listener runs only if the refresher is
        // enabled later; it shows the spinner until onPageFinished clears it.
        isEnabled = false
        setOnRefreshListener {
            isRefreshing = true
            viewModel.refresh()
        }
    }

    /**
     * настройка вебвью
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        with(binding.wvWebContainer) {
            with(settings) {
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Third-party cookies are enabled for this WebView instance.
            CookieManager.getInstance().setAcceptThirdPartyCookies(
                this, true
            )

            webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView?, url: String?) {
                    // обновление страницы выполнено
                    binding.srRefresher.isRefreshing = false
                }

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    // A link that is not http(s), for example a tel: or mailto: URI, is handed to
                    // another app as a browsable ACTION_VIEW intent; component and selector are
                    // cleared so the system resolves the intent implicitly.
                    val url = request.url.toString()
                    // внутри вебвью грузятся только линки http(s)://
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        val uri = Uri.parse(url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        // If no app handles the scheme, the exception is swallowed and the current
                        // page stays.
                        try {
                            view.context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // нет приложения для такой ссылки - остаёмся на странице
                        }
                    } else {
                        // An http(s) link goes to the view model instead of being loaded here.
                        viewModel.requestNewLink(request.url.toString())
                    }
                    // Returning true in both branches means the WebView never follows a clicked
                    // link by itself.
                    return true
                }

                // Only main-frame failures reach the view model, with WebView's error code and its
                // description as text or null.
                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    super.onReceivedError(view, request, error)
                    // ошибка подресурса (картинки, иконки) не заменяет страницу
                    if (request.isForMainFrame) viewModel.onWebErrorThrowed(
                        errorCode = error.errorCode,
                        description = error.description?.toString()
                    )
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?,

                    filePathCallback: ValueCallback<Array<Uri>>?,

                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // A chooser still waiting for an answer is given null first, so WebView's
                    // pending request is closed before a new callback replaces it.
                    if (fileChooserCallback != null) {
                        fileChooserCallback!!.onReceiveValue(null)
                    }
                    fileChooserCallback = filePathCallback
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "*/*"
                    val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, intent)
                    // launch chooser activity
                    filePickResult.launch(chooserIntent)
                    // True tells WebView that the app handles the chooser and will call the stored
                    // callback.
                    return true
                }
            }

            // Registered during onCreate, which meets the AndroidX rule that result launchers be
            // registered before the activity is started.
            filePickResult =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->

                    var results: Array<Uri>? = null
                    // Only a successful pick that carries a data URI yields a one-element array; a
                    // cancel or an empty result sends null, and the callback is cleared either way
                    // so the next chooser starts fresh.
                    if (result.resultCode == RESULT_OK) {
                        result.data?.data?.let { uri ->
                            results = arrayOf(uri)
                        }
                    }
                    fileChooserCallback?.onReceiveValue(results)
                    fileChooserCallback = null
                }
        }
    }

    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    private lateinit var filePickResult: ActivityResultLauncher<Intent>

    // отображение состояний отображения вью
    private fun setupViewState(viewState: RootViewModel.ViewState) {
        // Each state maps to one animator child: Progress to the progress panel, Content to the
        // content panel plus a load of its link, and Error to the update or error panel.
        when (viewState) {
            is RootViewModel.ViewState.Progress -> showProgress()
            is RootViewModel.ViewState.Content -> showContent(viewState.link)
            is RootViewModel.ViewState.Error -> showError(viewState.ex)
        }
    }

    // реагирование на действие
    private fun setupViewSignal(viewSignal: RootViewModel.ViewSignal) {
        when (viewSignal) {
            // CloseApp is the only signal handled here; it finishes the activity.
            RootViewModel.ViewSignal.CloseApp -> closeApp()
        }
    }

    /**
     * закрытие приложения
     */
    private fun closeApp() {
        finish()
    }

    /**
     * отображение состояния - обработка запроса
     */
    private fun showProgress() {
        setDisplayedChildById(
            binding.vaAnimator, R.id.clProgressContainer,
            slideInRightAnimation, slideOutLeftAnimation
        )
    }

    /**
     * отображание состояния - контент
     *
     * @param link ссылка для грузки
     */
    private fun showContent(link: String) {
        setDisplayedChildById(
            binding.vaAnimator, R.id.clContentContainer,
            slideInRightAnimation, slideOutLeftAnimation
        )
        // The link is loaded after the content panel is shown, so every Content state triggers a
        // load of its link.
        binding.wvWebContainer.loadUrl(link)
    }

    /**
     * отображение состояния - ошибка
     *
     * @param ex причина ошибки
     */
    private fun showError(ex: Throwable) {
        // An expired app version gets the update panel, whose button calls viewModel.update; every
        // other error gets the generic panel with the reload button.
        if (ex is AppVersionIsExpired) {
            showUpdateScreen(ex)
        } else {
            showTypicalError(ex)
        }
    }

    private fun showUpdateScreen(ex: AppVersionIsExpired) {
        with(binding) {
            setDisplayedChildById(
                vaAnimator, R.id.clUpdate,
                slideInRightAnimation, slideOutLeftAnimation
            )
            // The text comes from the mapper, not from the exception's own message.
            tvUpdateText.text = exceptionMapper.getMessage(ex)
        }
    }

    private fun showTypicalError(ex: Throwable) {
        with(binding) {
            setDisplayedChildById(
                vaAnimator, R.id.clErrorContainer,
                slideInRightAnimation, slideOutLeftAnimation
            )
            tvErrorText.text = ex.message
            setDisplayedChildById(
                vaAnimator, R.id.clErrorContainer,
                slideInRightAnimation, slideOutLeftAnimation
            )
            tvErrorText.text = exceptionMapper.getMessage(ex)
        }
    }

    /**
     * обработка нажатия кнопки "Назад"
     */
    override fun onBackPressed() {
        // super is not called, so a back press does not finish the activity on its own; the view
        // model decides, for example by emitting CloseApp.
        viewModel.onBack()
    }

    /**
     * Инициализация вьюмодели
     */
    private fun initViewModel() {
        // на основе конфига
        val hostingConfig = initConfigData()
        val appUpdateUtils = AppUpdateUtils(this.baseContext)
        // вью модель
        viewModel = RootViewModel(hostingConfig, appUpdateUtils)
    }

    /**
     * инициализирует информацию о конфиге хостинга
     */
    private fun initConfigData(): HostConfigData {
        // The whole asset is read into one string and parsed, and the value under configLink is
        // converted with toString, so {"configLink": "abc"} yields HostConfigData("abc"). A
        // missing key makes JSONObject.get throw JSONException, and a missing asset makes open
        // throw IOException, both during onCreate.
        val fileName = "config_release.json"
        val inStream = this.assets.open(fileName)
        val text = inStream.bufferedReader().use(BufferedReader::readText)
        val jsonObject = JSONObject(text)
        val link = jsonObject.get(CONFIG_LINK_KEY).toString()

        return HostConfigData(link)
    }

    companion object {
        private const val CONFIG_LINK_KEY: String = "configLink"
        private const val FCR = 1
    }

    override fun onDestroy() {
        // The view model is destroyed before super.onDestroy; viewModel is assigned in onCreate,
        // so it is initialized here whenever onCreate has completed.
        viewModel.destroy()
        super.onDestroy()
    }
}
