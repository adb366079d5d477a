/*
 * Defines three customer categories whose toString gives a lowercase name. getCategory maps a name
 * back to its category using a case-sensitive comparison.
 */
package group.flowbird.mpp.enumeration

enum class CustomerCategory {
    PERSONAL {
        override fun toString(): String {
            return "personal"
        }
    },
    EMPLOYEE {
        override fun toString(): String {
            return "employee"
        }
    },
    BUSINESS {
        override fun toString(): String {
            return "business"
        }
    };

    companion object {
        fun getCategory(categoryName: String?): CustomerCategory {
            if (categoryName != null) {
                for (category in values()) {
                    if (category.toString().equals(categoryName)) return category
                }
            }
            // A null or unmatched name, for example "Business", falls back to PERSONAL.
            return PERSONAL
        }
    }
}
