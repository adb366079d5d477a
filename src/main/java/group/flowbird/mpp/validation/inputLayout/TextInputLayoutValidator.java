package group.flowbird.mpp.validation.inputLayout;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.translation.model.DynamicViewUtils;
import group.flowbird.mpp.validation.Validator;

/**
 * Classe Validateur abstraite de type TextInputLayout.
 *
 *  A sur-classer pour avoir des traitements spécifiques à chaque éléments.
 *  Ceci permet de fournir une solution harmonisée à la validation et l'affichage
 *  des erreurs.
 *
 */
public abstract class TextInputLayoutValidator implements Validator
{
    /**
     * Every subclass's validate clears and sets errors on this layout. hasError reads that state.
     */
    protected TextInputLayout textInputLayout;
    protected Context context;

    /**
     * listener sur la perte de focus de l'EdiTText
     */
    private class FocusChangeListener implements View.OnFocusChangeListener
    {
        @Override
        public void onFocusChange(View view, boolean focus)
        {
            // Validates only when focus is lost, not when it is gained, so an error appears once
            // the user leaves the field.
            if (!focus)
            {
                validate();
            }
        }
    }

    /**
     * Constructeur.
     *
     * @param context Contexte nécessaire à la récupération de ressources externes
     * @param textInputLayout EditText à Valider
     * @param focusListenerOnFocusChange Activer le focusListener pour revalider l'éventuel textInputLayout
     *                                   au moment de la perte du focus.
     */
    public TextInputLayoutValidator(Context context, TextInputLayout textInputLayout,boolean focusListenerOnFocusChange)
    {
        this.context = context;
        this.textInputLayout = textInputLayout;
        if(focusListenerOnFocusChange)
        {
            // The listener is attached only if the layout already holds its EditText at
            // construction. It replaces any focus listener already set on that EditText.
            EditText editText = textInputLayout.getEditText();
            if (editText != null)
                editText.setOnFocusChangeListener(new FocusChangeListener());
        }
    }

    /**
     * Récupérer l'EditText
     *
     * @return EditText du TextInputLayout
     */
    public EditText getEditText() { return textInputLayout.getEditText(); }

    /**
     * Récupérer le texte d'une ressource
     *
     * @param ressourceId id de la ressource
     * @return  String de la ressource
     */
    protected String getResourceString(int ressourceId)
    {
        // All error messages go through this translation lookup rather than a plain resource read.
        return DynamicViewUtils.getTranslatedText(context, ressourceId,"").toString();
    }

    /**
     * Récupérer l'element de type TextInputLayout
     *
     * @return TextInputLayout à Valider
     */
    public TextInputLayout getTextInputLayout()
    {
        return textInputLayout;
    }

    /**
     * Vérifier si le TextInputLayout possède une erreur
     *
     * @return  true=erreur, false sinon
     */
    public boolean hasError()
    {
        // Reflects the last setError on the layout, whether made by validate or elsewhere.
        return textInputLayout.getError() != null;
    }
}
