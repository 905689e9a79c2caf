/*
 * Shows the signed-in user's profile. onViewCreated binds the layout's views and attaches
 * ProfileClickListener instances tagged 0 to 4 to the avatar and the four buttons. It then fills
 * the text from FirebaseAuth, the CalteVanPrefs shared preferences and the ProductManager and
 * LocalManager counts. onResume repeats loadUserData and loadStatistics, so the screen refreshes
 * each time the fragment comes back to the foreground. The three launchers are field initializers,
 * so they are registered before the fragment is created, as the Activity Result API requires.
 * logoutUser signs out, removes the stored name and avatar keys and restarts Login in a fresh
 * task.
 */
package app.ui

import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.location.data.LocalManager
import app.location.data.ProductManager
import com.google.firebase.auth.FirebaseAuth
import com.caltevan.caltevan.Login
import com.caltevan.caltevan.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProfileFragment : Fragment() {

    lateinit var auth: FirebaseAuth
    lateinit var imgAvatar: ImageView
    private lateinit var txtEmailUsuario: TextView
    lateinit var txtNomeUsuario: TextView
    lateinit var txtEmail: TextView
    private lateinit var txtTipoConta: TextView
    lateinit var txtTotalProdutos: TextView
    lateinit var txtTotalLocais: TextView
    private lateinit var txtUltimoAcesso: TextView
    private lateinit var btnEditarPerfil: Button
    private lateinit var btnExportarDados: Button
    private lateinit var btnConfiguracoes: Button
    private lateinit var btnSair: Button

    /**
     * Uses ProfileResultCallback kind 0 with the GetContent contract, which hands the callback a
     * content Uri, or null if the picker is cancelled.
     */
    @JvmField
    val pickAvatarLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetContent(), ProfileResultCallback(this, 0))

    /**
     * Camera capture result (ProfileResultCallback kind 1): only RESULT_OK with a bitmap changes the
     * avatar.
     */
    @JvmField
    val editProfileLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ProfileResultCallback(this, 1))

    // Camera permission request (ProfileResultCallback kind 2); a grant opens the camera.
    @JvmField
    val exportLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission(), ProfileResultCallback(this, 2))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_perfil, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // auth must be set before loadUserData, which reads currentUser from it.
        auth = FirebaseAuth.getInstance()

        // Inicialização das views
        imgAvatar = view.findViewById(R.id.avatar_image)
        txtEmailUsuario = view.findViewById(R.id.userEmailText)
        txtNomeUsuario = view.findViewById(R.id.userNameText)
        txtEmail = view.findViewById(R.id.emailText)
        txtTipoConta = view.findViewById(R.id.accountTypeText)
        txtTotalProdutos = view.findViewById(R.id.totalProductsText)
        txtTotalLocais = view.findViewById(R.id.totalLocationsText)
        txtUltimoAcesso = view.findViewById(R.id.lastAccessText)
        btnEditarPerfil = view.findViewById(R.id.editProfileButton)
        btnExportarDados = view.findViewById(R.id.exportDataButton)
        btnConfiguracoes = view.findViewById(R.id.settingsButton)
        btnSair = view.findViewById(R.id.logoutButton)

        // Event Listeners
        imgAvatar.setOnClickListener(ProfileClickListener(this, 0))

        btnEditarPerfil.setOnClickListener(ProfileClickListener(this, 1))

        btnExportarDados.setOnClickListener(ProfileClickListener(this, 2))

        btnConfiguracoes.setOnClickListener(ProfileClickListener(this, 3))

        btnSair.setOnClickListener(ProfileClickListener(this, 4))

        // Carregar dados do usuário
        loadUserData()
        // onResume runs after onViewCreated, so on first display both loads run twice.
        loadStatistics()

        // Carregar avatar salvo (se existir)
        val prefs = requireContext().getSharedPreferences("CalteVanPrefs", MODE_PRIVATE)
        // The stored string is parsed as a Uri and opened through the ContentResolver; null means
        // nothing was saved, and the layout's default image stays.
        val savedAvatarUri = prefs.getString("avatar_path", null)
        if (savedAvatarUri != null) {
            try {
                val uri = Uri.parse(savedAvatarUri)
                // Any failure while opening or decoding is caught below and only logged, which
                // leaves the current image in place.
                val inputStream = requireContext().contentResolver.openInputStream(uri)
                val bitmap = BitmapFactory.decodeStream(inputStream)
                imgAvatar.setImageBitmap(bitmap)
                inputStream?.close()
            } catch (e: Exception) {
                Log.e("PerfilFragment", "Erro ao carregar avatar salvo", e)
            }
        }
    }

    private fun loadUserData() {
        val currentUser = auth.currentUser
        // With no signed-in user, Login starts with NEW_TASK | CLEAR_TASK, which drops the
        // existing back stack, and the host activity finishes; return skips the code below, which
        // relies on currentUser being non-null.
        if (currentUser == null) {
            val intent = Intent(requireContext(), Login::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            requireActivity().finish()
            return
        }

        // Carregar dados do Firebase
        val email = currentUser.email ?: "Email não disponível"
        // Both fields show the same value, including the fallback text when the account has no
        // email.
        txtEmailUsuario.text = email
        txtEmail.text = email

        // Carregar nome do usuário (pode ser salvo nas preferências ou extraído do email)
        val prefs = requireContext().getSharedPreferences("CalteVanPrefs", MODE_PRIVATE)
        var userName = prefs.getString("user_name", null)

        if (userName == null) {
            // Extrair primeiro nome do email como fallback
            val emailParts = email.split("@")
            userName = emailParts[0]
            // An email that starts with "@" yields an empty first part, which is stored as an
            // empty name.
            if (userName.isNotEmpty()) {
                userName = userName.replaceFirstChar { c ->
                    if (c.isLowerCase()) c.titlecase(Locale.getDefault()) else c.toString()
                }
            }
            // Persisting the derived name means later loads read it back instead of deriving it
            // again.
            prefs.edit().putString("user_name", userName).apply()
        }

        txtNomeUsuario.text = userName

        // Tipo de conta (sempre "Usuário")
        txtTipoConta.text = "Usuário"

        // Último acesso - data/hora atual
        val currentTime = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
            .format(Date())
        // Shows the time this method ran, so it changes on every onResume; it is not a stored
        // last-access time.
        txtUltimoAcesso.text = currentTime

        Log.d("PerfilFragment", "Dados do usuário carregados com sucesso")
    }

    private fun loadStatistics() {
        try {
            // Total de produtos
            ProductManager.loadProducts(requireContext())
            // Each count is the size of the list the manager returns right after its load call.
            val totalProducts = ProductManager.getProducts().size
            txtTotalProdutos.text = totalProducts.toString()

            // Total de locais
            LocalManager.loadLocals(requireContext())
            val totalLocations = LocalManager.getLocals().size
            txtTotalLocais.text = totalLocations.toString()

        } catch (e: Exception) {
            // An exception in either load sets both counts to "0", even if the product count had
            // already succeeded.
            Log.e("PerfilFragment", "Erro ao carregar estatísticas", e)
            txtTotalProdutos.text = "0"
            txtTotalLocais.text = "0"
        }
    }

    /**
     * Clearing user_name and avatar_path makes the next account derive its own name and start
     * without the previous avatar.
     */
    fun logoutUser() {
        try {
            auth.signOut()

            // Limpar dados locais relacionados ao usuário (opcional)
            val prefs = requireContext().getSharedPreferences("CalteVanPrefs", MODE_PRIVATE)
            // Each edit is a separate asynchronous apply, and both run after signOut.
            prefs.edit().remove("user_name").apply()
            prefs.edit().remove("avatar_path").apply()

            val intent = Intent(requireContext(), Login::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            requireActivity().finish()
        } catch (e: Exception) {
            // Whatever fails, the user still ends on Login with the back stack cleared; the Toast
            // shows the exception message first.
            Toast.makeText(requireContext(), "Erro ao sair: ${e.message}", Toast.LENGTH_SHORT).show()
            // Forçar saída mesmo com erro
            val intent = Intent(requireContext(), Login::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            requireActivity().finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rereads the name, the email and the counts so that changes made elsewhere show when the
        // fragment returns.
        loadUserData()
        loadStatistics()
    }
}
