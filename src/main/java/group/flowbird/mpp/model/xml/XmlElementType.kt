/*
 * Names each kind of element the model builds. Each constant overrides toString to give the
 * lowercase tag text used in output, so name() and toString() differ for every constant.
 */
package group.flowbird.mpp.model.xml

enum class XmlElementType {
    /**
     * Gives "?xml" so that XmlTitle, which renders "<" followed by its type, opens the declaration
     * as "<?xml".
     */
    XML_TITLE {
        override fun toString(): String { return "?xml" }
    },
    ENTRY {
        override fun toString(): String { return "entry" }
    },
    DIV {
        override fun toString(): String { return "div" }
    },
    SPAN {
        override fun toString(): String { return "span" }
    },
    A {
        override fun toString(): String { return "a" }
    },
    UL {
        override fun toString(): String { return "ul" }
    },
    LI {
        override fun toString(): String { return "li" }
    },
    /**
     * The types from ID through CONTENT carry feed-style tag names such as id, updated and author.
     * They sit beside the HTML-style div, span, a, ul and li tags.
     */
    ID {
        override fun toString(): String { return "id" }
    },
    TITLE {
        override fun toString(): String { return "title" }
    },
    UPDATED {
        override fun toString(): String { return "updated" }
    },
    AUTHOR {
        override fun toString(): String { return "author" }
    },
    NAME {
        override fun toString(): String { return "name" }
    },
    CATEGORY {
        override fun toString(): String { return "category" }
    },
    CONTENT {
        override fun toString(): String { return "content" }
    },
}
