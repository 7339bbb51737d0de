/*
 * A recursive pre-order walk over each node and its children. matchesAny runs one full collect per
 * tag and returns at the first tag that is found.
 */
package com.melvomex.tlv;

import java.util.ArrayList;

/**
 * Finds elements by tag in a parsed TLV tree, the node itself included, depth first.
 */
public class TlvSearch {

    /**
     * Adds to found every element with the tag, in the order they stand.
     */
    public static void collect(TlvNode node, String tagHex, ArrayList found) {
        // A null tree yields nothing, so a missing parse result simply finds no match.
        if (node == null) {
            return;
        }
        // Case is ignored, so "9f38" matches the parser's upper-case "9F38".
        if (tagHex.equalsIgnoreCase(node.getTag())) {
            found.add(node);
        }
        for (int i = 0; i < node.getChildren().size(); i++) {
            collect((TlvNode) node.getChildren().get(i), tagHex, found);
        }
    }

    /**
     * Whether the tree holds an element with any of the tags.
     */
    public static boolean matchesAny(TlvNode node, ArrayList tags) {
        // An empty tag list returns false.
        for (int i = 0; i < tags.size(); i++) {
            ArrayList found = new ArrayList();
            collect(node, (String) tags.get(i), found);
            if (!found.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
