// Stand-in for the Kotlin Android Extensions' synthetic view properties of layout
// fragment_verification_code (kotlinx.android.synthetic.main.fragment_verification_code), which a
// compiler plugin Maven cannot run would generate: each finds the view of that id in the fragment's
// view.
package kotlinx.android.synthetic.main.fragment_verification_code

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.views.CodeEditText

val Fragment.verificationTitle: TextView
    get() = view!!.findViewById(R.id.verificationTitle)

val Fragment.verificationDescription: TextView
    get() = view!!.findViewById(R.id.verificationDescription)

val Fragment.verificationEditText: CodeEditText
    get() = view!!.findViewById(R.id.verificationEditText)

val Fragment.verificationButton: Button
    get() = view!!.findViewById(R.id.verificationButton)

val Fragment.noCodeReceiveText: TextView
    get() = view!!.findViewById(R.id.noCodeReceiveText)

val Fragment.sendNewCodeButton: Button
    get() = view!!.findViewById(R.id.sendNewCodeButton)
