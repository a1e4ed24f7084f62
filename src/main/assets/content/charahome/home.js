// Asks the app for this character's stories and lists them; a tap tells the app.
function setScenario(data) {
  var list = (data.meta && data.meta.scenario) || [], html = "";
  for (var i = 0; i < list.length; i++) {
    var s = list[i], u = data.user.scenario[s.id];
    html += '<p><button onclick="alert(\'charahome:tap:' + s.id + '\')">' + s.id
      + (u.purchased_flg ? ' (bought)' : '') + (u.readend_flg ? ' (read)' : '') + '</button></p>';
  }
  document.getElementById("scenarios").innerHTML = html;
}
alert("charahome:request_scenario");
