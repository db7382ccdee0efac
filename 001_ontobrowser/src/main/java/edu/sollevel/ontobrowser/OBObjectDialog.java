package edu.sollevel.ontobrowser;

// Dialog on an object node; the browser holds one but nothing opens it yet.
public class OBObjectDialog {
}
