<%@ include file="header.jspf" %>
<script type="text/javascript">
// Extend or Create: an existing ontology gives its name (the name field is hidden), "new" asks for one
function changeForm(form) {
    var select = document.getElementById("newOrOld");
    var option = select.options[select.selectedIndex];
    var isNew = option.value == "new";
    form.ontname.value = isNew ? "" : option.text;
    document.getElementById("newOntLabel").style.display = isNew ? "block" : "none";
    document.getElementById("newOntName").style.display = isNew ? "block" : "none";
}
</script>
<omi:submitOntology/>
</body></html>
