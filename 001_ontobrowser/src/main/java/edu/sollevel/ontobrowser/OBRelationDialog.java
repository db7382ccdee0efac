package edu.sollevel.ontobrowser;

// Dialog on a relation node; the browser holds one but nothing opens it yet.
public class OBRelationDialog {
}
